/*
 * Runs the app's main screen: three tab fragments stacked in one container, a locked side drawer
 * holding the mine fragment, app update prompts, and an interstitial ad shown after USB attach
 * events. onCreate builds or restores the fragments, then the view model's checkedIndex drives
 * showFrag, which shows one fragment and hides the rest. String actions posted on EventBus reach
 * onEvent, which opens web pages, closes the drawer or calls showInstlAd. canFinish and
 * loadingInstlAd are shared by showInstlAd, its ad callbacks and onBackPressed, so back presses
 * are ignored while an ad loads. onDestroy releases the ad, unregisters, clears the internal cache
 * and ends the process.
 */
package com.torberio.usbd.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import cn.wandersnail.ad.core.AdBean
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.util.DataCleaner
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.appupdater.AppUpdateDialog
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.MarketUtil
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.MainActivityBinding
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.ui.UsbBaseFragment
import com.torberio.usbd.ui.UsbWebViewActivity
import com.torberio.usbd.ui.custom.CustomProductFragment
import com.torberio.usbd.ui.devices.UsbDevicesFragment
import com.torberio.usbd.ui.dialog.HighRecommendAppDialog
import com.torberio.usbd.ui.dialog.RealtimeLogDialog
import com.torberio.usbd.ui.dialog.UsbRecommendAppDialog
import com.torberio.usbd.ui.mine.UsbMineFragment
import com.torberio.usbd.ui.settings.UsbSettingsFragment
import com.torberio.usbd.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : UsbBaseBindingActivity<UsbMainViewModel, MainActivityBinding>() {
    private val mineFragment = UsbMineFragment()
    /**
     * Set in onCreate; until then it is null and forceCheckUpgrade does nothing.
     */
    var updateDialog: AppUpdateDialog? = null
        private set
    /**
     * Order matches checkedIndex: 0 devices, 1 custom, 2 settings; null until initTabFragment
     * runs.
     */
    private var frags: Array<UsbBaseFragment>? = null
    /**
     * Cleared while an interstitial loads so onBackPressed swallows back presses; any ad callback
     * or the 5 second timer sets it again.
     */
    private var canFinish = true
    /**
     * Blocks a second load from starting while one is in progress.
     */
    private var loadingInstlAd = false
    private var instlAd: InstlAd? = null

    init {
        // Runs when the activity object is constructed, so the native library is loaded before
        // onCreate.
        System.loadLibrary("app-native")
    }

    override fun getLayoutId() = R.layout.main_activity

    override fun getViewModelClass() = UsbMainViewModel::class.java

    /**
     * On first creation all three fragments are added under fixed tags; after recreation the
     * FragmentManager has already restored them, so they are looked up by the same tags rather
     * than added again, which would stack duplicates. The tags must match in both branches.
     */
    private fun initTabFragment(savedInstanceState: Bundle?) {
        val devicesFragment: UsbDevicesFragment
        val customFragment: CustomProductFragment
        val settingsFragment: UsbSettingsFragment
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            devicesFragment = UsbDevicesFragment()
            settingsFragment = UsbSettingsFragment()
            customFragment = CustomProductFragment()
            transaction.add(R.id.container, devicesFragment, "devices")
            transaction.add(R.id.container, customFragment, "custom")
            transaction.add(R.id.container, settingsFragment, "settings")
            transaction.commit()
        } else {
            devicesFragment = supportFragmentManager.findFragmentByTag("devices") as UsbDevicesFragment
            customFragment = supportFragmentManager.findFragmentByTag("custom") as CustomProductFragment
            settingsFragment = supportFragmentManager.findFragmentByTag("settings") as UsbSettingsFragment
        }
        frags = arrayOf(devicesFragment, customFragment, settingsFragment)
    }

    /**
     * An index outside 0..2 hides every fragment; commitAllowingStateLoss lets the switch go
     * through even after state was saved.
     */
    private fun showFrag(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        frags?.forEachIndexed { i, fragment ->
            if (i == index) {
                transaction.show(fragment)
            } else {
                transaction.hide(fragment)
            }
        }
        transaction.commitAllowingStateLoss()
    }

    private fun showInstlAd() {
        val latestShowTime = MyApp.getMMKV().decodeLong("last_file_main_inst_ad_showing_millis")
        // At most one ad per 6 hours (1000*60*60*6 = 21,600,000 ms) since the last onShow, and
        // only when no ad is held or loading; for example an attach event 5 hours after the last
        // shown ad is skipped.
        if (System.currentTimeMillis() - latestShowTime > 1000 * 60 * 60 * 6 && instlAd == null && !loadingInstlAd) {
            canFinish = false
            loadingInstlAd = true
            // Timeout matching the 5000 passed to loadInterstitial: if no callback arrives, back
            // navigation and later loads are unblocked after five seconds.
            binding.rootView.postDelayed({
                canFinish = true
                loadingInstlAd = false
            }, 5000)
            AdHelper.loadInterstitial(this, false, true, false, 5000, { bean: AdBean<InstlAd> ->
                instlAd = bean.ad
                loadingInstlAd = false
            }, object : AdStateListener {
                override fun onShow() {
                    canFinish = true
                    // The timestamp is written only on show, so a failed load does not start the
                    // six-hour wait.
                    MyApp.getMMKV().encode("last_file_main_inst_ad_showing_millis", System.currentTimeMillis())
                }

                override fun onClicked() {
                    canFinish = true
                }

                override fun onLoadFail() {
                    canFinish = true
                    instlAd = null
                }

                override fun onDismiss() {
                    canFinish = true
                    instlAd?.destroy()
                    instlAd = null
                }
            }, MyApp.instance.adProvider?.latestShowAdPlatform)
        }
    }

    /**
     * Same check as onCreate runs, but with the flag set to true.
     */
    fun forceCheckUpgrade() {
        updateDialog?.also {
            Utils.checkAppUpdateAndPrompt(it, true)
        }
    }

    /**
     * The open drawer is closed first; otherwise, while an ad loads, the press is dropped; else
     * the activity exits or a recommendation dialog appears.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            //如果此时侧滑栏打开的，关闭它
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            return
        }
        if (canFinish) {
            val appConfig = AppConfigHelper.appConfig
            val recommendApps = appConfig?.universal?.recommendApps
            // Exits at once when no recommended apps are configured, ads cannot show, or
            // personalized ads are off.
            if (recommendApps.isNullOrEmpty() || !MyApp.instance.canAdShow() || !PrivacyMgr.isPersonalAdsEnabled) {
                super.onBackPressed()
            } else {
                //寻找高度推荐
                val recommendApp = recommendApps.firstOrNull { it.highlyRecommended == true && it.detail != null }
                // The first app flagged highly recommended and having detail gets its own dialog;
                // with none, the list dialog shows all apps. Both callbacks of the single-app
                // dialog finish the activity.
                val dialog = if (recommendApp == null) {
                    UsbRecommendAppDialog(this, recommendApps)
                } else {
                    HighRecommendAppDialog(this, recommendApp, object : HighRecommendAppDialog.Callback {
                        override fun onViewDetail(): Boolean {
                            MarketUtil.navigateToAppMarket(
                                this@MainActivity,
                                recommendApp.pkgName!!,
                                recommendApp.markets!!,
                                recommendApp.detailUrl!!
                            )
                            finish()
                            return true
                        }

                        override fun onIgnore(): Boolean {
                            finish()
                            return true
                        }
                    })
                }
                dialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The dialog must exist before the check, which is passed it.
        updateDialog = AppUpdateDialog(this, AppConfigHelper.getNewestApkInfo())
        Utils.checkAppUpdateAndPrompt(updateDialog!!, false)
        initTabFragment(savedInstanceState)
        viewModel.checkedIndex.observe(this) {
            showFrag(it)
        }
        binding.slideLayout.apply {
            // The drawer panel is stretched to the full screen width.
            layoutParams = layoutParams.apply {
                width = UiUtils.getDisplayScreenWidth()
            }
        }
        supportFragmentManager.beginTransaction().apply {
            // replace rather than add, so a recreated activity does not keep a restored copy next
            // to the new mineFragment.
            replace(R.id.leftSlideLayout, mineFragment)
            commitAllowingStateLoss()
        }
        //禁用手势滑动
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        Api.instance().uploadDeviceInfo(this)
        // The log dialog is built once and reused on each click of the debug-only button.
        if (MyApp.instance.isDebugMode) {
            binding.debugButton.visibility = View.VISIBLE
            val dialog = RealtimeLogDialog(this)
            binding.debugButton.setOnClickListener { dialog.show() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instlAd?.destroy()
        EventBus.getDefault().unregister(this)
        // Cleanup runs before System.exit(0), which ends the whole process, not just this
        // activity.
        DataCleaner.cleanInternalCache(this)
        System.exit(0)
    }

    /**
     * Receives plain String actions on the main thread; strings not listed are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        when (action) {
            "cn.wandersnail.internal.ACTION_VIEW_USER_AGREEMENT" -> {
                val intent = Intent(this, UsbWebViewActivity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", AppConfigHelper.getUserAgreementUrl())
                startActivity(intent)
            }
            "cn.wandersnail.internal.ACTION_VIEW_PRIVACY_POLICY" -> {
                val intent = Intent(this, UsbWebViewActivity::class.java)
                intent.putExtra("title", getString(R.string.privacy_policy))
                intent.putExtra("url", AppConfigHelper.getPolicyUrl())
                startActivity(intent)
            }
            "com.torberio.usbd.ACTION_USB_DEVICE_ATTACHED" -> {
                showInstlAd()
            }
            "com.torberio.usbd.ACTION_CLOSE_MINE_SLIDE" -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
            "com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED" -> {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posted on every resume for VIP users, so ads shown elsewhere close again after
        // returning.
        if (Utils.isVip()) {
            EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_ALL_ADS")
        }
    }

    /**
     * Refreshes the mine fragment before opening; with swiping locked this is how the drawer
     * opens.
     */
    fun openMineFragment() {
        mineFragment.updateState()
        binding.drawerLayout.openDrawer(GravityCompat.START)
    }
}
