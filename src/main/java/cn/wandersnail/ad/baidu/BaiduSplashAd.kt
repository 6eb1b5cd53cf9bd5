/*
 * Shows a Baidu splash ad in container. It calls handleCallback(true) when the app may move on,
 * and handleCallback(false) when no request can be made or loading fails. canJump follows the
 * activity's pause and resume so that no jump happens while paused: a dismissal during a pause
 * only sets the flag, and the next resume performs the jump. requestAd prefers splash slot 1 over
 * slot 0, builds the SDK ad with request extras and calls loadAndShow; destroy releases the SDK
 * object.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity
import android.view.ViewGroup

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.SplashAd

import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashInteractionListener

/**
 * 百度开屏
 */
internal class BaiduSplashAd(account: AdAccount, activity: Activity, container: ViewGroup, height: Int, logger: AdLogger): SplashAd(account, activity, container, height, logger) {
    private var ad: com.baidu.mobads.sdk.api.SplashAd? = null
    /**
     * Null before the first pause or resume, false while paused, true otherwise; jumping happens
     * unless false.
     */
    private var canJump: Boolean? = null

    /**
     * Does nothing while paused or after destroy has cleared ad.
     */
    private fun jump() {
        if (canJump != false) {
            ad?.run { handleCallback(true) }
        }
    }

    /**
     * Trace: a dismissal while paused (false) sets true; onActivityResume then sees true and
     * jumps.
     */
    private fun jumpWhenCanClick() {
        if (canJump != false) {
            jump()
        } else {
            canJump = true
        }
    }
    
    override fun destroy() {
        ad?.destroy()
        ad = null
    }
    
    override fun onActivityPause() {
        canJump = false
    }

    override fun onActivityResume() {
        // canJump is true here only after a dismissal during a pause or after an earlier resume
        // with no pause since; the first resume (null) never jumps.
        if (canJump == true) {
            jumpWhenCanClick()
        }
        canJump = true
    }
    
    override fun requestAd() {
        val activity = weakActivity.get()
        if (activity == null) {
            handleCallback(false)
            return
        }
        // If slot 1 exists but is disabled, codeId becomes null and slot 0 is never tried.
        val codeId = (account.getSplashCode(1) ?: account.getSplashCode(0))?.run {
            takeIf { it.enabled == true }?.codeId
        }
        if (codeId.isNullOrEmpty()) {
            handleCallback(false)
            // Unlike the missing-activity path, this path also reports onLoadFail.
            adStateListener?.onLoadFail()
            logger.e("BaiduSplashAd 没有可用广告位")
            return
        }
        ad = com.baidu.mobads.sdk.api.SplashAd(activity, codeId, RequestParameters.Builder().run {
            addExtra("timeout", "4200")
            addExtra("use_dialog_frame", "true")
            build()
        }, object : SplashInteractionListener {
            override fun onLpClosed() {
                logger.d("BaiduSplashAd onLpClosed")
                // Closing the landing page also tries to move on, subject to the same pause rule.
                jump()
            }

            override fun onAdCacheSuccess() {
                logger.d("BaiduSplashAd onAdCacheSuccess")
            }

            override fun onAdFailed(message: String?) {
                logger.e("BaiduSplashAd onAdFailed:$message")
                adStateListener?.onLoadFail()
                handleCallback(false)
            }

            override fun onAdDismissed() {
                logger.d("BaiduSplashAd onAdDismissed")
                jumpWhenCanClick()
                adStateListener?.onDismiss()
            }

            override fun onAdCacheFailed() {
                logger.d("BaiduSplashAd onAdCacheFailed")
            }

            override fun onAdPresent() {
                logger.d("BaiduSplashAd onAdPresent")
                saveDisplayTime(true)
                adStateListener?.onShow()
            }

            override fun onADLoaded() {
                logger.d("BaiduSplashAd onADLoaded")
                adStateListener?.onLoad()
            }

            override fun onAdClick() {
                logger.d("BaiduSplashAd onAdClick")
                adStateListener?.onClicked()
            }
        })
        // Loads the ad and shows it in the container that was given to the constructor.
        ad!!.loadAndShow(container)
    }
}
