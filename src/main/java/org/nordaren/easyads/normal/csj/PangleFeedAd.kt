/*
 * Loads one Pangle native express feed ad sized to a width, renders it, and attaches its view to
 * the container either right after rendering or, with option.loadOnly, when show() is called.
 * doLoad resolves the activity and code through getCodeInfo, starts the load timeout and sends the
 * request. The success callback stores the ad, attaches the dislike and interaction callbacks,
 * reports onLoad and starts render(). Rendering success leads to showAd unless loadOnly is set.
 * The inherited adReady and loadFailed flags control isReady and show, and destroy detaches the
 * view, releases the ad and drops the listener.
 */
package org.nordaren.easyads.normal.csj

import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.UiUtils

class PangleFeedAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * Single ad from the last successful load; released when a new load succeeds and on destroy.
     */
    private var nativeExpressAd: TTNativeExpressAd? = null

    /**
     * Replaces whatever the container holds with the express view, then clears adReady so show()
     * does nothing more until a later loadOnly render marks the ad ready again.
     */
    private fun showAd() {
        if (loadFailed) {
            // 广告已经加载失败，加载超时回调时广告已经加载成功有可能出现这种情况
            return
        }
        nativeExpressAd?.let { ad ->
            ad.expressAdView?.let { v ->
                UiUtils.removeFromContainer(v)
                container.removeAllViews()
                container.addView(v)
            }
        }
        adReady = false
    }

    override fun destroy() {
        EasyAds.logger.d("${logPrefix()} destroy")
        // The view is detached from its parent before the SDK ad is destroyed, so the container is
        // not left holding a released view.
        nativeExpressAd?.expressAdView?.let {
            UiUtils.removeFromContainer(it)
        }
        nativeExpressAd?.destroy()
        nativeExpressAd = null
        adReady = false
        // Later callbacks all go through listener?., so after this they reach no one.
        listener = null
    }

    override fun doLoad() {
        val renderType = option.renderType ?: 0
        getCodeInfo(renderType) { activity, code ->
            val width = if (option.width <= 0) {
                UiUtils.getDisplayScreenWidth(activity)
            } else {
                option.width
            }
            // The height is passed as 0, so only the width is fixed; one ad is requested with deep
            // links enabled.
            val feedSlot = AdSlot.Builder().setCodeId(code).setSupportDeepLink(true)
                .setAdCount(1).setExpressViewAcceptedSize(UiUtils.px2dpF(activity, width), 0f)
                .setAdLoadType(TTAdLoadType.LOAD).build()
            val ttan = TTAdSdk.getAdManager().createAdNative(activity)
            // Started before the request; in this class only a non-empty result cancels it.
            startLoadTimeoutRunnable()
            ttan.loadNativeExpressAd(feedSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(errCode: Int, errMsg: String?) {
                    EasyAds.logger.d("${logPrefix()}($code) onError，code = $errCode, msg = $errMsg")
                    callLoadFail()
                    // The failure is reported first; error code 20001 also saves the display time.
                    if (errCode == 20001) {
                        saveDisplayTime()
                    }
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    EasyAds.logger.d("${logPrefix()}($code) onNativeExpressAdLoad，size = ${ads?.size}")
                    // The earlier ad is released before the new result is checked, so an empty
                    // result also leaves nothing usable behind.
                    nativeExpressAd?.destroy()
                    // No loadFailed check is made here, so a result that comes late is still
                    // stored and rendered; showAd and isReady still refuse to place it while
                    // loadFailed is set.
                    if (ads.isNullOrEmpty()) {
                        callLoadFail()
                        return
                    }
                    cancelLoadTimeoutRunnable()
                    nativeExpressAd = ads[0]
                    nativeExpressAd!!.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() = Unit
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            EasyAds.logger.d("${logPrefix()}($code) onSelected, position = $position, value = $value")
                            listener?.onDislike(this@PangleFeedAd, value)
                        }
                        override fun onCancel() = Unit
                    })
                    // This listener type also brings onAdDismiss, which is passed on as onClose.
                    nativeExpressAd!!.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
                        override fun onAdDismiss() {
                            EasyAds.logger.d("${logPrefix()}($code) onAdDismiss")
                            listener?.onClose(this@PangleFeedAd)
                        }

                        override fun onAdShow(view: View?, type: Int) {
                            EasyAds.logger.d("${logPrefix()}($code) onAdShow, type = $type")
                            listener?.onShow(this@PangleFeedAd)
                            saveDisplayTime()
                            // Once shown, the feed ad is no longer ready, so show() will not
                            // attach it again.
                            adReady = false
                        }

                        override fun onAdClicked(view: View?, type: Int) {
                            EasyAds.logger.d("${logPrefix()}($code) onAdClicked, type = $type")
                            listener?.onClicked(this@PangleFeedAd)
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            EasyAds.logger.d("${logPrefix()}($code) onRenderSuccess, width = $width，height = $height")
                            // With loadOnly the ad only becomes ready and waits for show();
                            // otherwise it is placed right after rendering.
                            if (option.loadOnly) {
                                adReady = true
                            } else {
                                // 渲染成功之后再展示
                                showAd()
                            }
                            listener?.onRenderSuccess(this@PangleFeedAd)
                        }

                        override fun onRenderFail(view: View?, msg: String?, errCode: Int) {
                            EasyAds.logger.d("${logPrefix()}($code) onRenderFail, code = $errCode，msg = $msg")
                            listener?.onRenderFail(this@PangleFeedAd)
                        }

                    })
                    // onLoad fires only once both callbacks are attached, and render() is started
                    // right after it.
                    listener?.onLoad(this@PangleFeedAd)
                    nativeExpressAd!!.render()
                }
            })
        }
    }

    override fun isReady(): Boolean = adReady && nativeExpressAd != null && !loadFailed

    /**
     * With loadOnly set, this is the only path that puts the view into the container.
     */
    override fun show() {
        if (isReady()) {
            showAd()
        }
    }
}
