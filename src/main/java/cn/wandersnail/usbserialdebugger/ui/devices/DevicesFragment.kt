/*
 * Lists the attached USB devices as serial ports and opens a connection screen for the port the
 * user taps. Each scan probes every device, builds one entry per port and replaces
 * viewModel.devices, and the "devices" binding adapter then redraws the RecyclerView. Scans run on
 * each resume and on every USB attach or detach broadcast. The broadcast receiver and the EventBus
 * subscription are set up in onViewCreated and released in onDestroy. A native ad is tried first
 * and a banner is loaded only when it fails, while EventBus strings either refresh the avatar or
 * tear down both ads.
 */
package cn.wandersnail.usbserialdebugger.ui.devices

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.BannerAd
import cn.wandersnail.ad.core.NativeAd
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.DevicesFragmentBinding
import cn.wandersnail.usbserialdebugger.entity.DeviceInfo
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.ui.BaseBindingFragment
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionActivity
import cn.wandersnail.usbserialdebugger.ui.dialog.SupportDevicesDialog
import cn.wandersnail.usbserialdebugger.ui.main.DeviceListAdapter
import cn.wandersnail.usbserialdebugger.ui.main.MainActivity
import cn.wandersnail.usbserialdebugger.util.Utils
import com.bumptech.glide.Glide
import com.hoho.android.usbserial.driver.UsbSerialProber
import android.hardware.usb.UsbManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DevicesFragment : BaseBindingFragment<DevicesViewModel, DevicesFragmentBinding>() {
    /**
     * Ad handles are kept so that onDestroy and the close-all-ads event can destroy them later.
     */
    private var bannerAd: BannerAd? = null
    private var nativeAd: NativeAd? = null
    private var receiverRegistered = false
    private val receiver = object : BroadcastReceiver() {

        // Rescans before looking at the action, so the list is refreshed for either broadcast, and
        // the matching string is then re-posted on EventBus.
        override fun onReceive(context: Context?, intent: Intent?) {
            getUsbDevices()
            intent?.apply {
                when (action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                        EventBus.getDefault().post("cn.wandersnail.spptool.ACTION_USB_DEVICE_ATTACHED")
                    }

                    UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                        EventBus.getDefault().post("cn.wandersnail.spptool.ACTION_USB_DEVICE_DETACHED")
                    }
                }
            }
        }
    }

    companion object {
        @JvmStatic
        @SuppressLint("NotifyDataSetChanged")
        @BindingAdapter(value = ["devices"], requireAll = false)
        fun updateAdapter(recyclerView: RecyclerView, list: List<DeviceInfo>?) {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun getViewModelClass() = DevicesViewModel::class.java

    override fun getLayoutId() = R.layout.devices_fragment

    override fun onResume() {
        super.onResume()
        // The list and avatar are refreshed every time the fragment returns to the foreground, for
        // example after the connection or login screen closes.
        getUsbDevices()
        updateAvatar()
    }

    override fun onDestroy() {
        // Undoes the receiver and EventBus registrations made in onViewCreated, then releases both
        // ad handles.
        requireActivity().unregisterReceiver(receiver)
        EventBus.getDefault().unregister(this)
        nativeAd?.destroy()
        bannerAd?.destroy()
        super.onDestroy()
    }

    private fun getUsbDevices() {
        // If the USB service is missing, the method returns and the previous list stays in place.
        val manager = requireContext().applicationContext.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return
        val prober = UsbSerialProber.getDefaultProber()
        val activeDevices = arrayListOf<DeviceInfo>()
        // A device whose driver has two ports yields entries for ports 0 and 1. An unrecognised
        // device still yields one entry with port 0 and a null driver, so it stays visible. A
        // driver with zero ports adds nothing.
        for (usbDevice in manager.deviceList.values) {
            val driver = prober.probeDevice(usbDevice)
            if (driver != null) {
                for (port in driver.ports.indices) {
                    activeDevices.add(DeviceInfo(usbDevice, port, driver))
                }
            } else {
                activeDevices.add(DeviceInfo(usbDevice, 0, null))
            }
        }
        // Each scan replaces the whole list instead of patching it.
        viewModel.devices.value = activeDevices
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        // onViewCreated can run again for the same instance, and EventBus throws if the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        binding.deviceList.layoutManager = layoutManager
        val activity = requireActivity()
        val adapter = DeviceListAdapter(activity, viewModel)
        adapter.onItemClickListener = object : DeviceListAdapter.OnItemClickListener {
            override fun onItemClick(info: DeviceInfo) {
                // The connection screen is started only from inside the callback passed to
                // Utils.checkNet. Device id plus port index are enough for it to identify the
                // chosen entry.
                Utils.checkNet(requireActivity()) {
                    val intent = Intent(requireContext(), ConnectionActivity::class.java)
                    intent.putExtra("device_id", info.device.deviceId)
                    intent.putExtra("port_index", info.portIndex)
                    startActivity(intent)
                }
            }
        }
        binding.deviceList.adapter = adapter
        initReceiver()
        binding.supportDevices.setOnClickListener {
            SupportDevicesDialog(requireActivity()).show()
        }
        binding.mine.setOnClickListener {
            if (isLoggedIn) {
                (getActivity() as MainActivity).openMineFragment()
            } else {
                Utils.goLogin(requireContext())
            }
        }
        loadNativeAd()
    }

    private fun initReceiver() {
        // onViewCreated can run again for the same fragment instance; the receiver is registered
        // only once and unregistered in onDestroy.
        if (receiverRegistered) return
        receiverRegistered = true
        val filter = IntentFilter()
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        requireActivity().registerReceiver(receiver, filter)
    }

    private fun loadNativeAd() {
        // Any existing child counts as an ad already shown, so no second load is started.
        if (binding.adContainer.childCount > 0) {
            return
        }
        nativeAd?.destroy()
        // The ad is sized to the screen width minus 8dp. The first callback stores the handle that
        // onCached uses to show the ad.
        AdLoader.loadNative(requireActivity(), UiUtils.getDisplayScreenWidth() - UiUtils.dp2px(8F), false, 1, 5000, {
            nativeAd = it.ad
        }, object : NativeAd.Listener {
            override fun onCached(adView: View) {
                binding.adContainer.visibility = View.VISIBLE
                nativeAd?.show(binding.adContainer, adView)
            }

            override fun onClicked(adView: View) {
                // Clicking and closing both clear and hide the container.
                binding.adContainer.removeAllViews()
                binding.adContainer.visibility = View.GONE
            }

            override fun onClosed(adView: View) {
                binding.adContainer.removeAllViews()
                binding.adContainer.visibility = View.GONE
            }

            override fun onFail() {
                // The banner is loaded only as a fallback after the native ad fails.
                loadBannerAd()
            }

            override fun onLoad(ads: List<NativeAd.Ad>) {}

            override fun onShow(adView: View) {
                // Cap the ad container's height at 1.1 times its width
                binding.adContainer.postDelayed({
                    binding.adContainer.measure(0, 0)
                    if (binding.adContainer.measuredHeight > binding.adContainer.measuredWidth * 1.1) {
                        val params = binding.adContainer.layoutParams
                        params.height = (binding.adContainer.measuredWidth * 1.1).toInt()
                        binding.adContainer.layoutParams = params
                    }
                }, 500L)
            }
        })
    }

    private fun loadBannerAd() {
        // The native failure can arrive after the fragment has detached, and in that case nothing
        // is loaded.
        val activity = getActivity() ?: return
        AdLoader.loadBanner(activity, binding.adContainer, false, 5000, {
            bannerAd = it.ad
            // The container is shown only when a banner handle actually came back.
            if (bannerAd != null) {
                binding.adContainer.visibility = View.VISIBLE
            }
        }, object : AdStateListener {
            override fun onClicked() {}

            override fun onDismiss() {
                destroyBannerAd()
            }

            override fun onLoadFail() {
                destroyBannerAd()
            }

            override fun onShow() {}
        })
    }

    private fun destroyBannerAd() {
        // Emptying the container also lets a later loadNativeAd pass its childCount check. Nulling
        // the handle stops a second destroy.
        binding.adContainer.removeAllViews()
        binding.adContainer.visibility = View.GONE
        bannerAd?.destroy()
        bannerAd = null
    }

    /**
     * Runs on the main thread because both branches touch views, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        if (action == "cn.wandersnail.bleutility.ACTION_ON_LOGIN_REQUIRED") {
            updateAvatar()
        } else if (action == "cn.wandersnail.bleutility.ACTION_CLOSE_ALL_ADS") {
            // destroyBannerAd also empties the shared container, which removes the native ad view
            // as well.
            nativeAd?.destroy()
            destroyBannerAd()
        }
    }

    private fun updateAvatar() {
        if (isLoggedIn) {
            // The avatar comes from the cached login's figureUrl, and an empty or missing URL
            // leaves the current image unchanged.
            val loginVO = Api.cache().get(LoginVO::class.java)
            val url = loginVO?.userInfo?.figureUrl
            if (!url.isNullOrEmpty()) {
                Glide.with(requireContext()).load(url).into(binding.avatar)
            }
            viewModel.showLoginPrompt.value = false
        } else {
            binding.avatar.setImageResource(R.drawable.default_avatar)
            // When logged out, the login prompt is shown only if canAdShow returns true.
            viewModel.showLoginPrompt.value = MyApplication.instance.canAdShow()
        }
    }

    private val isLoggedIn: Boolean
        get() = !Api.instance().isLoginRequired
}
