/*
 * Hosts the main screen: two tab fragments shown one at a time, a locked left drawer holding the
 * mine fragment, and occasional interstitial ads and prompts. onCreate builds the fragments and
 * ties the view model's checkedIndex to showFrag, then asks for storage permission or shows
 * notices. onResume shows a once-a-day recommendation dialog and any pending forced interstitial.
 * canFinish blocks back navigation while an interstitial loads, and loadingInstlAd with instlAd
 * keeps loads from overlapping. EventBus string actions close the drawer, request ads after the
 * device screen closes and open agreement pages, and destroying the activity ends the process.
 */
package com.torberio.usbd.ui.main

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.helper.PermissionsRequester2
import cn.wandersnail.commons.util.DataCleaner
import cn.wandersnail.commons.util.DateUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.appupdater.AppUpdateDialog
import cn.wandersnail.internal.notice.NoticeMgr
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.UsbMyApp
import com.torberio.usbd.databinding.MainActivityBinding
import com.torberio.usbd.model.AdDisplayHelper
import com.torberio.usbd.model.UsbAppConfigHelper
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.ui.UsbWebViewActivity
import com.torberio.usbd.ui.devices.UsbDevicesFragment
import com.torberio.usbd.ui.dialog.RealtimeLogDialog
import com.torberio.usbd.ui.dialog.UsbRecommendAppDialog
import com.torberio.usbd.ui.dialog.UsbRecommendUniversalDialog
import com.torberio.usbd.ui.mine.UsbMineFragment
import com.torberio.usbd.ui.settings.UsbSettingsFragment
import com.torberio.usbd.util.UsbUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.system.exitProcess

class UsbMainActivity : UsbBaseBindingActivity<UsbMainViewModel, MainActivityBinding>() {
    /**
     * Created with the activity and put into the drawer container in onCreate, so openMineFragment
     * calls updateState on that same instance.
     */
    private val mineFragment = UsbMineFragment()
    private val permissionsRequester by lazy { PermissionsRequester2(this) }

    /**
     * Runs at construction, before onCreate, so the native library is loaded before any lifecycle
     * code.
     */
    init {
        System.loadLibrary("app-native")
    }

    /**
     * Array order matches checkedIndex: 0 is devices, 1 is settings. While null, showFrag commits
     * an empty transaction.
     */
    private var frags: Array<Fragment>? = null
    private var instlAd: InstlAd? = null
    /**
     * True from the start of a load until the ad callback arrives or the 5000 ms timer fires. A
     * second load is refused meanwhile.
     */
    private var loadingInstlAd = false
    var updateDialog: AppUpdateDialog? = null
        private set
    /**
     * Set from outside this class. onResume consumes it once and forces an interstitial regardless
     * of the six-hour gap.
     */
    var waitShowInstl = false
    /**
     * While false, back presses do nothing except close an open drawer.
     */
    private var canFinish = true

    override fun getLayoutId(): Int {
        return R.layout.main_activity
    }

    override fun getViewModelClass(): Class<UsbMainViewModel> {
        return UsbMainViewModel::class.java
    }

    private fun initTabFragment(savedInstanceState: Bundle?) {
        val devicesFragment: Fragment
        val settingsFragment: Fragment
        // On first creation both fragments are added under tags. After recreation the fragment
        // manager has already restored them, so they are found by the same tags rather than added
        // twice.
        if (savedInstanceState == null) {
            devicesFragment = UsbDevicesFragment()
            settingsFragment = UsbSettingsFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, devicesFragment, "devices")
            transaction.add(R.id.container, settingsFragment, "settings")
            transaction.commit()
        } else {
            devicesFragment = supportFragmentManager.findFragmentByTag("devices") as UsbDevicesFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("settings") as UsbSettingsFragment
        }
        frags = arrayOf(devicesFragment, settingsFragment)
    }

    /**
     * Shows only the fragment at index and hides every other, so an index outside the array hides
     * both. commitAllowingStateLoss avoids an exception when the observer fires after state is
     * saved.
     */
    private fun showFrag(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        frags?.let {
            for ((i, frag) in it.withIndex()) {
                if (i == index) {
                    transaction.show(frag)
                } else {
                    transaction.hide(frag)
                }
            }
        }
        transaction.commitAllowingStateLoss()
    }

    private fun showInstlAd(force: Boolean) {
        val lastMillis = UsbMyApp.instance.mmkv.decodeLong("last_file_main_inst_ad_showing_millis")
        // The gap is 6×60×60×1000 = 21,600,000 ms. If the last ad showed 7 hours ago a load
        // starts; at 2 hours only force lets it through.
        if ((force || System.currentTimeMillis() - lastMillis > 6 * 60 * 60 * 1000L) && instlAd == null && !loadingInstlAd) {
            canFinish = false
            loadingInstlAd = true
            // Fallback timer: after 5 seconds back navigation and new loads are allowed again even
            // if no ad callback came.
            binding.adContainer.postDelayed({
                canFinish = true
                loadingInstlAd = false
            }, 5000)
            // The loaded ad is kept so onDismiss and onDestroy can destroy it.
            AdDisplayHelper.show<InstlAd>(this, false, true, false, 5000, {
                loadingInstlAd = false
                instlAd = it.ad
            }, object : AdStateListener {
                override fun onClicked() {
                    canFinish = true
                }

                override fun onDismiss() {
                    canFinish = true
                    instlAd?.destroy()
                    instlAd = null
                }

                override fun onLoadFail() {
                    canFinish = true
                    instlAd = null
                }

                override fun onShow() {
                    canFinish = true
                    // The six-hour gap counts from when an ad actually showed, not from when
                    // loading began.
                    UsbMyApp.instance.mmkv.encode("last_file_main_inst_ad_showing_millis", System.currentTimeMillis())
                }
            }, UsbMyApp.instance.adProvider?.latestShowAdPlatform)
        }
    }

    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawer(Gravity.START)
            return
        }
        if (canFinish) {
            val recommendApps = UsbAppConfigHelper.getAppConfig()?.recommendApps
            // When config lists apps and ads are allowed, back opens the recommendation dialog
            // instead. Otherwise normal back handling finishes the activity.
            if (!recommendApps.isNullOrEmpty() && UsbMyApp.instance.canAdShow() && PrivacyMgr.isPersonalAdsEnabled()) {
                UsbRecommendAppDialog(this, recommendApps).show()
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The update dialog is kept in a property readable from outside, set only here, and handed
        // to the update check.
        updateDialog = AppUpdateDialog(this, UsbAppConfigHelper.getNewestApkInfo())
        UsbUtils.checkAppUpdateAndPrompt(updateDialog!!, false)
        initTabFragment(savedInstanceState)
        // 观察tab
        viewModel.checkedIndex.observe(this) { showFrag(it) }
        // Stretches the drawer panel to the full screen width.
        val params = binding.leftSlideView.layoutParams
        params.width = UiUtils.getDisplayScreenWidth()
        binding.leftSlideView.layoutParams = params
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.leftSlideLayout, mineFragment)
        transaction.commitAllowingStateLoss()
        // Locked closed so it cannot be swiped open. openMineFragment opens it from code.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        val lastTime = UsbMyApp.instance.mmkv.decodeLong("deny_storage_permission_time")
        val permissions = mutableListOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // 10以上不需要申请了
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !DateUtils.isSame(5, System.currentTimeMillis(), lastTime) && !permissionsRequester.hasPermissions(permissions)) {
            // 授权后执行
            permissionsRequester.setCallback {
                // A non-empty result list stores the current time, the same as pressing the deny
                // button, which holds the prompt back on later launches.
                if (it.isNotEmpty()) {
                    UsbMyApp.instance.mmkv.encode("deny_storage_permission_time", System.currentTimeMillis())
                }
            }
            DefaultAlertDialog(this).setTitle("权限申请")
                .setMessage("为了实现存储应用运行日志、通信日志、日志导出到手机等存储相关功能，请授予应用存储权限。")
                .setNegativeButton("拒绝") {
                    UsbMyApp.instance.mmkv.encode("deny_storage_permission_time", System.currentTimeMillis())
                }
                .setPositiveButton("立即授权") {
                    permissionsRequester.checkAndRequest(permissions)
                }
                .setCancelable(false)
                .show()
        } else {
            NoticeMgr.showNotice(this)
        }
        // Runs on every creation, whatever path the permission prompt took.
        Api.instance().uploadDeviceInfo(this)
        if (UsbMyApp.instance.isDebugMode) {
            // 开发者模式才显示
            binding.debugLogButton.visibility = View.VISIBLE
            // One log dialog is created and reused on every click.
            val dialog = RealtimeLogDialog(this)
            binding.debugLogButton.setOnClickListener {
                dialog.show()
            }
        }
    }

    /**
     * Cleanup must finish before exitProcess, because nothing after it runs. Any destruction of
     * this activity ends the whole app process.
     */
    override fun onDestroy() {
        super.onDestroy()
        instlAd?.destroy()
        EventBus.getDefault().unregister(this)
        DataCleaner.cleanInternalCache(this)
        exitProcess(0)
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Strings that match no branch
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        when (action) {
            "com.torberio.usbd.ACTION_CLOSE_MINE_SLIDE" -> {
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            "com.torberio.usbd.ACTION_ON_DEVICE_ACTIVITY_DESTROYED" -> {
                // Not forced, so the six-hour gap applies.
                showInstlAd(false)
            }
            "com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED" -> {
                binding.drawerLayout.closeDrawer(Gravity.START)
            }
            "cn.wandersnail.internal.ACTION_VIEW_USER_AGREEMENT" -> {
                val intent = Intent(this, UsbWebViewActivity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", UsbAppConfigHelper.getUserAgreementUrl())
                startActivity(intent)
            }
            "cn.wandersnail.internal.ACTION_VIEW_PRIVACY_POLICY" -> {
                val intent = Intent(this, UsbWebViewActivity::class.java)
                intent.putExtra("title", getString(R.string.privacy_policy))
                intent.putExtra("url", UsbAppConfigHelper.getPolicyUrl())
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // For VIP users, each resume posts an app-wide event to close ads.
        if (UsbUtils.isVip()) {
            EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_ALL_ADS")
        }
        // 每天提示一次
        if (!DateUtils.isToday(UsbMyApp.instance.mmkv.decodeLong("last_show_recommand_universal_millis")) && !UsbUtils.isVip()) {
            // 记录本次展示时间
            if (UsbAppConfigHelper.getAppConfig()?.recommendUniversalDebugging == true && PrivacyMgr.isPersonalAdsEnabled()) {
                UsbMyApp.instance.mmkv.encode("last_show_recommand_universal_millis", System.currentTimeMillis())
                UsbRecommendUniversalDialog(this, object : UsbRecommendUniversalDialog.Callback {
                    override fun onIgnore(): Boolean {
                        return true
                    }

                    override fun onViewDetail(): Boolean {
                        // Any failure to open the market is swallowed. Returning true closes the
                        // dialog in either case.
                        try {
                            MarketUtil.navigateToAppMarket(this@UsbMainActivity, "cn.wandersnail.universaldebugging", "huawei,xiaomi,oppo,vivo,tencent,pp,wandoujia", "https://appgallery.huawei.com/app/C105371117")
                        } catch (e: Exception) {
                        }
                        return true
                    }
                }).show()
            }
        }
        // The flag is cleared first, so each request forces only one ad.
        if (waitShowInstl) {
            waitShowInstl = false
            showInstlAd(true)
        }
    }

    /**
     * Refreshes the drawer fragment's state before opening, since the locked drawer can only be
     * opened here.
     */
    fun openMineFragment() {
        mineFragment.updateState()
        binding.drawerLayout.openDrawer(Gravity.START)
    }
}
