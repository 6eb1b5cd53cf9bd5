/*
 * Runs the launch sequence. onCreate waits on a background executor for up to five seconds for
 * AppConfigHelper to be ready. If the policy was already agreed, it then goes to the ad-settings
 * step; otherwise it first shows UsbPrivacyPolicyDialog, and refusing that dialog finishes the
 * activity. The ad-settings step shows a dialog once and then calls showAd, which gets the client
 * IP geo, waits up to five seconds for the ad provider and loads a splash ad whose end callback
 * opens MainActivity. The loaded SplashAd is kept so lifecycle events can be forwarded to it and
 * it can be destroyed.
 */
package com.torberio.usbd.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import cn.wandersnail.ad.core.SplashAd
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.widget.dialog.DefaultAlertDialog

import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.SplashActivityBinding
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity
import com.torberio.usbd.ui.dialog.UsbPrivacyPolicyDialog
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.util.Utils

class SplashActivity : UsbBaseSimpleBindingActivity<SplashActivityBinding>() {
    /**
     * Stays null until AdHelper.loadSplash reports an ad, so every lifecycle override uses a safe
     * call.
     */
    private var splashAd: SplashAd? = null

    override fun getLayoutId(): Int {
        return R.layout.splash_activity
    }

    /**
     * Calling finish removes the splash screen, so pressing Back in MainActivity does not return
     * here.
     */
    fun navigate() {
        Utils.startActivity(this, Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * 加载并显示广告
     */
    private fun showAd() {
        MyApp.instance.getClientIpGeo {
            MyApp.instance.executor.execute {
                val start = System.currentTimeMillis()
                // 最多等待5秒，直到广告提供者初始化完成
                while (MyApp.instance.adProvider?.isInitialized != true && (System.currentTimeMillis() - start < 5000)) {
                    try {
                        Thread.sleep(100)
                    } catch (e: Throwable) {
                    }
                    // Provider creation is retried on every 100 ms pass until a provider reports
                    // itself initialized or the limit passes; the splash load below runs in either
                    // case.
                    AppConfigHelper.createAdProvider()
                }
                runOnUiThread {
                    val uiResolution = UiUtils.getRealScreenResolution(this)
                    // The container height is the real screen height minus 60 dp; for example,
                    // 2400 px at density 3 gives 2400 - 180 = 2220 px. The first lambda keeps the
                    // ad and the second navigates.
                    AdHelper.loadSplash(this, binding.adContainer, uiResolution[1] - UiUtils.dp2px(60f), false, 5000, {
                        splashAd = it.ad
                    }) {
                        navigate()
                    }
                }
            }
        }
    }

    /**
     * 显示广告开关设置
     */
    private fun showAdSettings() {
        val mmkv = MyApp.mmkv
        // decodeLong gives 0 for a key that was never written, so the dialog appears only until
        // its callback first runs and stores the time.
        val adSettingsShownTime = mmkv.decodeLong("ad_settings_shown_time")
        if (adSettingsShownTime <= 0 && MyApp.instance.canAdShow()) {
            PrivacyMgr.showAdSettingsDialog(this) {
                showAd()
                mmkv.encode("ad_settings_shown_time", System.currentTimeMillis())
            }
        } else {
            showAd()
        }
    }

    private fun waitForGetConfig(callback: () -> Unit) {
        MyApp.instance.executor.execute {
            val startTime = System.currentTimeMillis()
            // Readiness is polled off the UI thread every 100 ms so the splash screen keeps
            // drawing while it waits.
            while (!AppConfigHelper.isReady() && System.currentTimeMillis() - startTime < 5000) {
                try {
                    Thread.sleep(100)
                } catch (e: Throwable) {

                }
            }
            runOnUiThread {
                // This is checked again because the loop also ends on timeout. In that case the
                // callback never runs, and a dialog that cannot be cancelled lets the user only
                // finish the activity.
                if (AppConfigHelper.isReady()) {
                    callback.invoke()
                } else {
                    DefaultAlertDialog(this).setTitle("初始化超时")
                        .setMessage("应用需要联网初始化，请注意以下情形：").setSubMessage(
                            """
                            1、网络设置是否正确，确保可以联网；
                            2、时间是否准确，不能与实际时间相差超过30分钟
                            """.trimIndent()
                        ).setPositiveButton(R.string.ok) {
                            finish()
                        }.setCancelable(false).show()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyFullScreen()
        binding.appName = AppInfoUtil.getAppName(this)
        if (MyApp.instance.policyAgreed) {
            waitForGetConfig {
                showAdSettings()
            }
        } else {
            val dialog = UsbPrivacyPolicyDialog(this)
            dialog.setCallback { agree ->
                if (agree) {
                    MyApp.instance.onPolicyAgreed()
                    showAdSettings()
                } else {
                    finish()
                }
            }
            // The dialog opens only after the config is ready, so an agreement leads into
            // showAdSettings with the config already available.
            waitForGetConfig {
                dialog.show()
            }
        }
    }

    override fun onDestroy() {
        splashAd?.destroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes Back, and Home where it is delivered, so the splash cannot be
        // left while the wait or the ad is running.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        splashAd?.onActivityPause()
    }

    override fun onRestart() {
        super.onRestart()
        splashAd?.onActivityRestart()
    }

    override fun onResume() {
        super.onResume()
        splashAd?.onActivityResume()
    }

    override fun onStop() {
        super.onStop()
        splashAd?.onActivityStop()
    }
}
