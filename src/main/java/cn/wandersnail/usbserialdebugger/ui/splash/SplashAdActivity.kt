/*
 * Shows the same splash layout and ad as SplashActivity, but without the policy or permission
 * steps. When the ad loader's trailing lambda runs, the activity simply finishes, which returns to
 * whatever screen started it. The loaded ad is stored so the lifecycle callbacks and onDestroy can
 * pass events to it.
 */
package cn.wandersnail.usbserialdebugger.ui.splash

import android.os.Bundle
import android.view.KeyEvent
import cn.wandersnail.ad.core.SplashAd
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.SplashActivityBinding
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.ui.BaseSimpleBindingActivity

class SplashAdActivity : BaseSimpleBindingActivity<SplashActivityBinding>() {
    private var splashAd: SplashAd? = null
    override val layoutId: Int
        get() = R.layout.splash_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.appName = AppInfoUtil.getAppName(this)
        binding.version = AppInfoUtil.getVersionName(this)
        // The first lambda keeps the ad for the lifecycle forwards below. It stays null until the
        // loader supplies it.
        AdLoader.load(this, binding.adContainer, UiUtils.getDisplayScreenHeight(), false, 5000, { info ->
            splashAd = info.ad
        }) {
            finish()
        }
    }

    override fun onDestroy() {
        splashAd?.destroy()
        super.onDestroy()
    }

    /**
     * Returning true consumes Back and Home, so the ad screen can only close through the loader's
     * finish.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        splashAd?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        splashAd?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        splashAd?.onActivityStop()
    }
}
