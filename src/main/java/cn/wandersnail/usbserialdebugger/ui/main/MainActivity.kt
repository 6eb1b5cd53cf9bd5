/*
 * Runs the app's main screen: two tab fragments share one container and are shown or hidden by the
 * view model's checkedIndex, while MineFragment sits in a drawer that only openMineFragment opens.
 * On creation it registers for EventBus string actions, runs an app update check, and below
 * Android Q may ask for storage permission. A device-screen teardown event can start loading an
 * interstitial ad, and while that load is pending the canFinish flag blocks back navigation.
 * Destroying the activity ends the whole process.
 */
package cn.wandersnail.usbserialdebugger.ui.main

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.helper.PermissionsRequester2
import cn.wandersnail.commons.util.DataCleaner
import cn.wandersnail.commons.util.DateUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.appupdater.AppUpdateDialog
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.MainActivityBinding
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.model.AppConfigHelper
import cn.wandersnail.usbserialdebugger.ui.BaseBindingActivity
import cn.wandersnail.usbserialdebugger.ui.devices.DevicesFragment
import cn.wandersnail.usbserialdebugger.ui.dialog.RecommendAppDialog
import cn.wandersnail.usbserialdebugger.ui.mine.MineFragment
import cn.wandersnail.usbserialdebugger.ui.settings.SettingsFragment
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.system.exitProcess

class MainActivity : BaseBindingActivity<MainViewModel, MainActivityBinding>() {
    /**
     * Devices and settings fragments in tab order, so each index matches a checkedIndex value;
     * null until initTabFragment runs.
     */
    private var frags: Array<Fragment>? = null
    private var instlAd: InstlAd? = null
    /**
     * True from the start of an ad load until it delivers an ad or fails, which stops showInstlAd
     * from starting a second load.
     */
    private var loadingInstlAd = false
    private var updateDialog: AppUpdateDialog? = null
    /**
     * Cleared when an ad load starts; onBackPressed ignores back presses until an ad listener
     * callback sets it again.
     */
    private var canFinish = true
    private val permissionsRequester by lazy { PermissionsRequester2(this) }
    private val mineFragment = MineFragment()

    init {
        // Runs when each instance is constructed, before onCreate; System.loadLibrary does nothing
        // more if the library is already loaded.
        System.loadLibrary("app-native")
    }

    override fun getLayoutId(): Int {
        return R.layout.main_activity
    }

    override fun getViewModelClass(): Class<MainViewModel> {
        return MainViewModel::class.java
    }

    /**
     * 初始化主页子页面
     */
    private fun initTabFragment(savedInstanceState: Bundle?) {
        val devicesFragment: Fragment
        val settingsFragment: Fragment
        // A fresh start creates and adds both fragments under tags; after recreation the fragment
        // manager has restored them, so they are found by the same tags rather than added twice.
        // The casts throw if a tag is missing.
        if (savedInstanceState == null) {
            devicesFragment = DevicesFragment()
            settingsFragment = SettingsFragment()
            val ft = supportFragmentManager.beginTransaction()
            ft.add(R.id.container, devicesFragment, "devices")
            ft.add(R.id.container, settingsFragment, "settings")
            ft.commit()
        } else {
            devicesFragment = supportFragmentManager.findFragmentByTag("devices") as DevicesFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("settings") as SettingsFragment
        }
        // This order fixes the indexes: 0 is devices and 1 is settings, so the initial
        // checkedIndex of 0 shows devices.
        frags = arrayOf(devicesFragment, settingsFragment)
    }

    /**
     * 根据位置显示或者隐藏页面
     */
    private fun showFrag(position: Int) {
        val ft = supportFragmentManager.beginTransaction()
        // Every fragment other than the one at position is hidden. For example, position 1 shows
        // settings and hides devices, and an out-of-range position hides both.
        frags?.forEachIndexed { i, fragment ->
            if (i == position) {
                ft.show(fragment)
            } else {
                ft.hide(fragment)
            }
        }
        ft.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            // While an ad is loading the press is dropped. Otherwise, with recommended apps
            // configured and ads allowed, the dialog shows instead of finishing.
            if (canFinish) {
                val list = AppConfigHelper.appConfig?.recommendApps
                if (!list.isNullOrEmpty() && MyApplication.getInstance().canAdShow()) {
                    RecommendAppDialog(this, list).show()
                } else {
                    super.onBackPressed()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        updateDialog = AppUpdateDialog(this, AppConfigHelper.getNewestApkInfo())
        // Passes false here, while forceCheckUpgrade passes true with the same dialog.
        Utils.checkAppUpdateAndPrompt(updateDialog!!, false)
        initTabFragment(savedInstanceState)
        // Registered after initTabFragment so frags is already set when the first value arrives.
        viewModel.checkedIndex.observe(this) {
            showFrag(it)
        }
        val params = binding.leftSlideLayout.layoutParams
        params.width = UiUtils.getDisplayScreenWidth()
        binding.leftSlideLayout.layoutParams = params
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.leftSlideLayout, mineFragment)
        ft.commitAllowingStateLoss()
        // Locked closed, so the drawer cannot be opened by swiping; openDrawer in openMineFragment
        // still opens it.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val time = MMKV.defaultMMKV().decodeLong("deny_storage_permission_time")
        // Asks only below Q, and only when the stored denial time is not in the same
        // DateUtils.isSame(5, ...) period as now. decodeLong gives 0 when nothing is stored, so
        // the first launch asks.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !DateUtils.isSame(5, System.currentTimeMillis(), time)) {
            permissionsRequester.setCallback {
                // A non-empty result list stores the current time, as the dialog's negative button
                // does, which delays the next prompt.
                if (it.isNotEmpty()) {
                    MMKV.defaultMMKV().encode("deny_storage_permission_time", System.currentTimeMillis())
                }
            }
            DefaultAlertDialog(this)
                .setTitle("权限申请")
                .setMessage("为了实现存储应用运行日志、通信日志、日志导出到手机等存储相关功能，请授予应用存储权限。")
                .setNegativeButton("拒绝") { it -> MMKV.defaultMMKV().encode("deny_storage_permission_time", System.currentTimeMillis()) }
                .setPositiveButton("立即授权") { it -> permissionsRequester.checkAndRequest(mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) }
                .setCancelable(false)
                .show()
        }
    }

    /**
     * 展示插屏广告
     */
    private fun showInstlAd() {
        val lastTime = MMKV.defaultMMKV().decodeLong("last_file_main_inst_ad_showing_millis")
        // Skips loading when the last showing falls in the same period as now.
        if (!DateUtils.isSame(5, lastTime, System.currentTimeMillis())) {
            // Holds or loads at most one ad at a time.
            if (instlAd == null && !loadingInstlAd) {
                canFinish = false
                loadingInstlAd = true
                AdLoader.loadInstlAd(this, false, true, false, 5000, { bean ->
                    instlAd = bean.ad
                    loadingInstlAd = false
                }, object : AdStateListener {
                    override fun onShow() {
                        canFinish = true
                        MMKV.defaultMMKV().encode("last_file_main_inst_ad_showing_millis", System.currentTimeMillis())
                    }

                    override fun onDismiss() {
                        canFinish = true
                        // Releasing and clearing the ad lets a later event load a new one.
                        instlAd?.destroy()
                        instlAd = null
                    }

                    override fun onClicked() {
                        canFinish = true
                    }

                    override fun onLoadFail() {
                        canFinish = true
                        // A failed load ends the pending load, so a later call may try again.
                        loadingInstlAd = false
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instlAd?.destroy()
        EventBus.getDefault().unregister(this)
        DataCleaner.cleanInternalCache(this)
        MyApplication.getInstance().onKillProcess()
        // Ends the process after cleanup, so leaving this screen closes the app.
        exitProcess(0)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        // Only these actions are handled; any other posted string is ignored. MainViewModel posts
        // the login-required one.
        when (action) {
            "cn.wandersnail.spptool.ACTION_ON_DEVICE_ACTIVITY_DESTROYED" -> {
                showInstlAd()
            }
            "cn.wandersnail.bleutility.ACTION_CLOSE_MINE_SLIDE",
            "cn.wandersnail.bleutility.ACTION_ON_LOGIN_REQUIRED" -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
        }
    }

    fun openMineFragment() {
        // Refreshes the drawer content before opening it.
        mineFragment.updateState()
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }

    fun forceCheckUpgrade() {
        // Does nothing if onCreate has not yet created the dialog.
        updateDialog?.apply {
            Utils.checkAppUpdateAndPrompt(this, true)
        }
    }
}
