/*
 * Lists attached USB devices as one row per serial port that the view model's prober recognises,
 * and opens a connection screen for the row the user picks. Data flows from UsbManager.deviceList
 * through probing into viewModel.devices, and the "devices" binding adapter then asks the
 * RecyclerView to redraw. A refresh can come from attach/detach broadcasts, onResume, a change to
 * the product list or dismissal of the first-run warning, and every one of these waits until
 * warnShown is true. The fragment also drives the login/VIP prompt and a native ad that falls back
 * to a banner, using EventBus string actions. onViewCreated registers with EventBus and the
 * receiver, and onDestroy undoes both.
 */
package com.torberio.usbd.ui.devices

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.BannerAd
import cn.wandersnail.ad.core.NativeAd
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import com.torberio.usbd.ui.vip.OpenVipActivity
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.DevicesFragmentBinding
import com.torberio.usbd.entity.UsbDeviceInfo
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbBaseBindingFragment
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import com.torberio.usbd.ui.dialog.UsbSupportDevicesDialog
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.main.UsbDeviceListAdapter
import com.torberio.usbd.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * getLayoutId and getViewModelClass are the hooks given to the base class; binding and viewModel,
 * used throughout, are not declared here and come from it.
 */
class UsbDevicesFragment : UsbBaseBindingFragment<UsbDevicesViewModel, DevicesFragmentBinding>() {
    // Devices are only listed once the storage warning has been acknowledged
    private var warnShown = false
    /**
     * On either USB action the list is re-probed and the action is re-posted on EventBus under an
     * app-specific string for other subscribers; before the warning is acknowledged, broadcasts
     * are ignored entirely.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (warnShown) {
                getUsbDevices()
                when (intent?.action) {
                    UsbManager.ACTION_USB_DEVICE_ATTACHED -> EventBus.getDefault().post("com.torberio.usbd.ACTION_USB_DEVICE_ATTACHED")
                    UsbManager.ACTION_USB_DEVICE_DETACHED -> EventBus.getDefault().post("com.torberio.usbd.ACTION_USB_DEVICE_DETACHED")
                }
            }
        }
    }
    /**
     * Set by the loadNative callback; destroyed on close-all-ads and in onDestroy.
     */
    private var nativeAd: NativeAd? = null
    private var receiverRegistered = false
    private var bannerAd: BannerAd? = null
    /**
     * Created in onViewCreated, so it stays null until the view exists.
     */
    private var loginLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Builds one entry per port. A device whose driver reports 2 ports gives entries with port
     * index 0 and 1, and an unrecognised device gives a single entry with index 0 and a null
     * driver, which the click handler treats as unsupported. If the USB service is unavailable,
     * nothing changes.
     */
    private fun getUsbDevices() {
        val manager = requireContext().applicationContext.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return
        val prober = viewModel.usbSerialProber
        val list = ArrayList<UsbDeviceInfo>()
        manager.deviceList.values.forEach { device ->
            val driver = prober.probeDevice(device)
            if (driver == null) {
                list.add(UsbDeviceInfo(device, 0, null))
            } else {
                driver.ports.forEachIndexed { index, _ ->
                    list.add(UsbDeviceInfo(device, index, driver))
                }
            }
        }
        // The whole list is replaced rather than edited, so rows for detached devices vanish on
        // the next refresh.
        viewModel.devices.value = list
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

    override fun getLayoutId(): Int {
        return R.layout.devices_fragment
    }

    override fun getViewModelClass(): Class<UsbDevicesViewModel> {
        return UsbDevicesViewModel::class.java
    }

    /**
     * Undoes the receiver and EventBus registrations from onViewCreated and releases both ad
     * objects before the base class tears down.
     */
    override fun onDestroy() {
        requireActivity().unregisterReceiver(receiver)
        EventBus.getDefault().unregister(this)
        nativeAd?.destroy()
        bannerAd?.destroy()
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        // Actions arrive as plain strings. The two user-state actions only refresh the prompt.
        // Close-all-ads, which the login result posts for VIP users, drops both ad kinds.
        when (action) {
            "com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED",
            "cn.example.netdebugger.ACTION_ON_USER_INFO_GOT" -> updateAvatar()
            "com.torberio.usbd.ACTION_CLOSE_ALL_ADS" -> {
                nativeAd?.destroy()
                destroyBannerAd()
            }
        }
    }

    /**
     * Login state can change on other screens, so the prompt is refreshed on every resume, and so
     * is the list once the warning has been acknowledged.
     */
    override fun onResume() {
        super.onResume()
        if (warnShown) {
            getUsbDevices()
        }
        updateAvatar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.setViewModel(viewModel)
        // onViewCreated can run more than once, and EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        binding.devicesRecycler.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        val adapter = UsbDeviceListAdapter(requireActivity(), viewModel)
        // Rows without a driver only get a toast. Other rows go through Utils.checkNet, and the
        // device id plus port index passed to UsbConnectionActivity identify which port to open.
        adapter.onItemClickListener = object : UsbDeviceListAdapter.OnItemClickListener {
            override fun onItemClick(info: UsbDeviceInfo) {
                if (info.driver == null) {
                    ToastUtils.showShort("不支持的设备")
                } else {
                    Utils.checkNet(requireActivity()) {
                        val intent = Intent(requireContext(), UsbConnectionActivity::class.java).apply {
                            putExtra("device_id", info.device.deviceId)
                            putExtra("port_index", info.portIndex)
                        }
                        startActivity(intent)
                    }
                }
            }
        }
        binding.devicesRecycler.adapter = adapter
        initReceiver()
        binding.firstIcon.setOnClickListener {
            UsbSupportDevicesDialog(requireActivity()).show()
        }
        // The prober is rebuilt whenever the product list changes (the list loads after the first
        // refresh), and the list is refreshed with the new matches.
        viewModel.products.observe(viewLifecycleOwner) {
            viewModel.initUsbSerialProber()
            if (warnShown) getUsbDevices()
        }
        // Runs whatever the login screen returns. User info is refetched, the fetch time is
        // stored, close-all-ads is broadcast if the user is now VIP, and the prompt is redrawn.
        loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Api.instance().getUserInfo(true, object : RespDataCallback<UserDetailInfo> {
                override fun onResponse(success: Boolean, code: Int, msg: String, data: UserDetailInfo?) {
                    MMKV.defaultMMKV().encode("last_get_user_info_millis", System.currentTimeMillis())
                    if (Utils.isVip()) {
                        EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_ALL_ADS")
                    }
                    updateAvatar()
                }
            })
        }
        // Logged-in users are sent to the Mine page through a cast to MainActivity, so this tap
        // assumes that host activity; everyone else goes to login.
        binding.dividerView.setOnClickListener {
            if (isLoggedIn()) {
                (activity as MainActivity).openMineFragment()
            } else {
                Utils.goLogin(requireContext(), loginLauncher)
            }
        }
        // Compares against the exact texts that updateAvatar writes, so both places must change
        // together.
        binding.titleText.setOnClickListener {
            when (viewModel.loginPromptText.value) {
                "登录去广告" -> Utils.goLogin(requireContext(), loginLauncher)
                "开通VIP去广告" -> Utils.startActivity(requireContext(), Intent(requireContext(), OpenVipActivity::class.java))
            }
        }
        loadNativeAd()
        // On first launch the flag is false and is saved as true before the dialog shows. Later
        // launches skip the dialog and list at once, even if the dialog was never answered.
        warnShown = MyApp.mmkv.decodeBool("usb_device_warn_prompt_shown")
        if (!warnShown) {
            MyApp.mmkv.encode("usb_device_warn_prompt_shown", true)
            // The dialog can't be cancelled, so the positive button is the only way out; it
            // enables refreshes and does the first listing.
            DefaultAlertDialog(requireActivity())
                .setTitle("温馨提示")
                .setMessage("请勿插入存储设备，如U盘、MP3、MP4等可能会造成存储数据丢失!!!\n本功能仅用于USB转串口模块的通信调试，支持的芯片请点击右上角菜单查看，其他设备请勿随意尝试！")
                .setPositiveButton("知道了") {
                    warnShown = true
                    getUsbDevices()
                }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Used only when the native ad fails. activity?.run skips the load if the fragment is
     * detached, and the container is shown only when a non-null ad arrives.
     */
    private fun loadBannerAd() {
        activity?.run {
            AdHelper.loadBanner(this, binding.adContainer, false, 5000, {
                bannerAd = it.ad
                if (bannerAd != null) {
                    binding.adContainer.visibility = View.VISIBLE
                }
            }, object : AdStateListener {
                override fun onShow() {

                }

                override fun onClicked() {

                }

                override fun onDismiss() {
                    destroyBannerAd()
                }

                override fun onLoadFail() {
                    destroyBannerAd()
                }
            }, MyApp.instance.adProvider?.latestShowAdPlatform)
        }
    }

    /**
     * The container is shared with the native ad, so this also removes any native ad views.
     * Nulling bannerAd makes the later destroy in onDestroy a no-op.
     */
    private fun destroyBannerAd() {
        binding.adContainer.removeAllViews()
        binding.adContainer.visibility = View.GONE
        bannerAd?.destroy()
        bannerAd = null
    }

    private fun loadNativeAd() {
        // Skips a new request while the container already holds a view, and destroys any earlier
        // loader before starting another.
        if (binding.adContainer.childCount > 0) return
        nativeAd?.destroy()
        AdHelper.loadNative(
            requireActivity(), UiUtils.getDisplayScreenWidth() - UiUtils.dp2px(8f),
            false, 1, 5000, {
                nativeAd = it.ad
            }, object : NativeAd.Listener {
                override fun onLoad(list: List<NativeAd.Ad>) {

                }

                // The ad becomes visible only once it is cached, drawn through the loader held in
                // nativeAd.
                override fun onCached(ad: NativeAd.Ad) {
                    binding.adContainer.visibility = View.VISIBLE
                    this@UsbDevicesFragment.nativeAd?.show(binding.adContainer, ad)
                }


                // After 500 ms the container is measured without limits. On a 2000 px screen, a
                // measured height of 1200 px is fixed to 1000 px, while 800 px is left alone.
                override fun onShow(adView: View) {
                    // Cap the ad at half the screen height
                    binding.adContainer.postDelayed({
                        binding.adContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                        if (binding.adContainer.measuredHeight > UiUtils.getDisplayScreenHeight() * 0.5) {
                            binding.adContainer.layoutParams = binding.adContainer.layoutParams.apply {
                                height = (UiUtils.getDisplayScreenHeight() * 0.5).toInt()
                            }
                        }
                    }, 500)
                }

                // Clicking or closing hides the container without destroying nativeAd.
                override fun onClicked(adView: View) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.GONE
                }

                override fun onClosed(adView: View) {
                    binding.adContainer.removeAllViews()
                    binding.adContainer.visibility = View.GONE
                }

                // A native failure is the only path to a banner.
                override fun onFail() {
                    loadBannerAd()
                }
            }, MyApp.instance.adProvider?.latestShowAdPlatform
        )
    }

    private fun isLoggedIn() = !Api.instance().isLoginRequired

    /**
     * If the user is not logged in and ads are allowed, the prompt shows. If the user is not
     * logged in and ads are off, it hides. If the user is logged in, it shows only when ads and
     * payment are both enabled.
     */
    fun updateAvatar() {
        viewModel.showLoginPrompt.value = if (isLoggedIn() || !AppConfigHelper.canAdShow()) {
            isLoggedIn() && AppConfigHelper.canAdShow() && AppConfigHelper.canPay()
        } else {
            true
        }
        viewModel.loginPromptText.value = if (isLoggedIn()) {
            // The avatar loads only for a non-empty figure URL; otherwise the current image is
            // left in place.
            Api.cache().get(LoginVO::class.java)?.userInfo?.figureUrl?.takeIf { it.isNotEmpty() }?.run {
                Glide.with(requireContext()).load(this).into(binding.avatarImage)
            }
            "开通VIP去广告"
        } else {
            binding.avatarImage.setImageResource(R.drawable.default_avatar)
            "登录去广告"
        }
    }

    companion object {
        /**
         * The data argument is ignored. The call only makes the RecyclerView's current adapter
         * rebind every row, and it does nothing if no adapter is set yet.
         */
        @BindingAdapter(value = ["devices"], requireAll = false)
        @JvmStatic
        @SuppressLint("NotifyDataSetChanged")
        fun updateAdapter(recyclerView: RecyclerView, data: MutableList<UsbDeviceInfo>?) {
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }
}
