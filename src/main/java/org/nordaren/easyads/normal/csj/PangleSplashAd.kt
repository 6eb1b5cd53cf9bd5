/*
 * Loads a Pangle splash ad into the given container and either shows it as soon as it renders or
 * holds it for show() when option.loadOnly is set. doLoad sizes the slot from the screen width and
 * from option.height or the screen height, starts the load timeout, registers the lifecycle
 * observer and requests the ad with a 5000 ms timeout argument. Load success stores the ad and
 * attaches splashAdListener through setAd. Render success cancels the timeout and then shows the
 * ad or marks it ready, while a render failure or a null rendered ad finishes the splash. canJump
 * ties the close callback to onStop and onResume so that callFinish waits while the activity is
 * stopped, and destroy runs on the owner's onDestroy to clear the container, the ad and the
 * listeners.
 */
package org.nordaren.easyads.normal.csj

import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk

import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalSplashAd
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.UiUtils

internal class PangleSplashAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: SplashAdOption,
    app: NormalAdApp,
    listener: AdListener
) :
    NormalSplashAd(activity, container, option, app, listener) {
    private var splashAd: CSJSplashAd? = null

    /**
     * 是否可以跳转
     */
    private var canJump: Boolean? = null

    /**
     * Called from the close callback and from onResume. A null or true canJump finishes at once,
     * while false (the activity is stopped) only flips it to true. For example, a close while
     * stopped turns false into true, and the next onResume sees true and calls this again, which
     * then finishes.
     */
    private fun next() {
        if (canJump != false) {
            callFinish()
            return
        }
        canJump = true
    }

    /**
     * Attached through setAd, so the ad from load success and the ad from render success get the
     * same handlers.
     */
    private val splashAdListener = object : CSJSplashAd.SplashAdListener {
        override fun onSplashAdShow(ad: CSJSplashAd?) {
            EasyAds.logger.d("${logPrefix()} onSplashAdShow")
            listener.onShow(this@PangleSplashAd)
            saveDisplayTime()
            // Once shown, isReady turns false, so show() cannot display the ad a second time.
            adReady = false
        }

        override fun onSplashAdClick(ad: CSJSplashAd?) {
            EasyAds.logger.d("${logPrefix()} onSplashAdClick")
            listener.onClicked(this@PangleSplashAd)
        }

        override fun onSplashAdClose(ad: CSJSplashAd?, type: Int) {
            // Types 1 to 3 get their own log text, and any other value is logged with its number.
            when (type) {
                1 -> {
                    EasyAds.logger.d("${logPrefix()} onSplashAdClose，点击跳过")
                }
                2 -> {
                    EasyAds.logger.d("${logPrefix()} onSplashAdClose，倒计时结束")
                }
                3 -> {
                    EasyAds.logger.d("${logPrefix()} onSplashAdClose，点击跳转")
                }
                else -> {
                    EasyAds.logger.d("${logPrefix()} onSplashAdClose，type = $type")
                }
            }
            // Every close type ends the same way; type only changes the log line. While stopped,
            // next() defers finishing until the next resume.
            listener.onClose(this@PangleSplashAd)
            next()
        }

    }

    /**
     * Replaces the current ad; a null argument clears it and attaches no listener.
     */
    fun setAd(splashAd: CSJSplashAd?) {
        this.splashAd = splashAd
        this.splashAd?.setSplashAdListener(splashAdListener)
    }

    override fun doLoad() {
        getCodeInfo(option.renderType ?: 0) { activity, codeId ->
            val w: Int = UiUtils.getDisplayScreenWidth(activity)
            // A positive option.height overrides the screen height, and 0 or less falls back to
            // it; for example, height 0 on a 1080x2340 screen gives a 1080x2340 px slot.
            val h: Int = if (option.height > 0) {
                option.height
            } else {
                UiUtils.getDisplayScreenHeight(activity)
            }
            // Image size is given in pixels, while the express size is the same w and h converted
            // to dp with px2dpF.
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(w, h)
                .setExpressViewAcceptedSize(
                    UiUtils.px2dpF(activity, w),
                    UiUtils.px2dpF(activity, h)
                )
                .setAdLoadType(TTAdLoadType.LOAD)
                .build()
            val ttan: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)

            startLoadTimeoutRunnable()
            // Registered before the request so that onStop and onResume track canJump for the
            // whole splash and onDestroy can run destroy.
            registerLifecycleObserver()
            ttan.loadSplashAd(
                adSlot,
                object : TTAdNative.CSJSplashAdListener {
                    override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
                        EasyAds.logger.d("${logPrefix()} onSplashLoadSuccess")
                        // A null ad counts as a load failure.
                        if (ad == null) {
                            callLoadFail()
                            return
                        }
                        setAd(ad)
                        listener?.onLoad(this@PangleSplashAd)
                    }

                    override fun onSplashLoadFail(e: CSJAdError?) {
                        EasyAds.logger.e("${logPrefix()} onError: ${e?.code}, ${e?.msg}")
                        callLoadFail()
                        // Code 20001 also records a display time, as a real show does in
                        // onSplashAdShow.
                        if (e?.code == 20001) {
                            saveDisplayTime()
                        }
                    }

                    // The timeout is cancelled on render, not on load success, and setAd runs
                    // again with the rendered instance.
                    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
                        cancelLoadTimeoutRunnable()
                        EasyAds.logger.d("${logPrefix()} onSplashRenderSuccess")
                        setAd(ad)
                        if (ad != null) {
                            if (option.loadOnly) {
                                adReady = true
                            } else {
                                showAd()
                            }
                            listener?.onRenderSuccess(this@PangleSplashAd)
                            return
                        }
                        // A null rendered ad ends the splash without reporting a render failure.
                        callFinish()
                    }

                    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
                        EasyAds.logger
                            .e("${logPrefix()} onSplashRenderFail，code = ${error?.code}, msg = ${error?.msg}")
                        listener?.onRenderFail(this@PangleSplashAd)
                        // After a render failure the splash finishes right away, whatever canJump
                        // holds.
                        callFinish()
                    }
                },
                5000
            )
        }
    }

    override fun isReady(): Boolean {
        return adReady && splashAd != null && !loadFailed
    }

    override fun show() {
        if (isReady()) {
            activity?.let {
                // Does not show into an activity that is finishing or destroyed.
                if (it.isFinishing || it.isDestroyed) {
                    return
                }
                showAd()
            }
        }
    }

    fun showAd() {
        if (loadFailed) {
            return
        }
        // The container is cleared first so the splash view becomes its only child.
        container.removeAllViews()
        splashAd?.showSplashView(container)
        adReady = false
    }

    override fun destroy() {
        EasyAds.logger.d("${logPrefix()} destroy")
        // Unregistering first stops further lifecycle callbacks, since destroy can also be reached
        // from onDestroy.
        unregisterLifecycleObserver()
        container.removeAllViews()
        splashAd = null
        adReady = false
        listener = null
        loadListener = null
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Completes a finish that was put off by a close during a stop; afterwards canJump is
        // true, so a close while resumed finishes at once.
        if (canJump == true) {
            next()
        }
        this.canJump = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // While stopped, a close only sets canJump to true instead of finishing.
        this.canJump = false
    }

}
