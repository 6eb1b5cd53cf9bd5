/*
 * Loads one Pangle express banner, renders it, and either puts its view into the container at once
 * or, with option.loadOnly, keeps it until show() is called. doLoad gets the activity and code
 * from getCodeInfo, starts the load timeout and requests the ad. The SDK callbacks then cancel the
 * timeout, store the ad in ttAd and call render(). The inherited adReady and loadFailed flags,
 * shared between these callbacks, decide whether isReady and show may place the ad, and destroy
 * releases it.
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
import org.nordaren.easyads.normal.NormalBannerAd
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.utils.UiUtils

class PangleBannerAd(
    activity: ComponentActivity,
    container: ViewGroup,
    option: BannerAdOption,
    app: NormalAdApp,
    listener: AdListener
) : NormalBannerAd(activity, container, option, app, listener) {

    /**
     * Single ad from the last successful load; null before loading and after destroy.
     */
    private var ttAd: TTNativeExpressAd? = null

    /**
     * Places the express view in the container and clears adReady, so isReady is false until
     * onAdShow marks the banner ready again.
     */
    private fun showAd() {
        if (loadFailed) {
            // 广告已经加载失败，加载超时回调时广告已经加载成功有可能出现这种情况
            return
        }
        ttAd?.let { ad ->
            ad.expressAdView?.let { v ->
                UiUtils.removeFromContainer(v)
                // The view is first detached from any earlier parent, since a view that has a
                // parent cannot be added to another one; the container is emptied so only this
                // banner stays in it.
                container.removeAllViews()
                container.addView(v)
            }
        }
        adReady = false
    }

    override fun destroy() {
        EasyAds.logger.d("${logPrefix()} destroy")
        ttAd?.destroy()
        ttAd = null
        adReady = false
        // Every callback below calls listener?., so clearing it makes later SDK callbacks reach no
        // one.
        listener = null
    }

    override fun doLoad() {
        // A null renderType falls back to 0 before getCodeInfo picks the code for it.
        val renderType = option.renderType ?: 0
        getCodeInfo(renderType) { activity, code ->
            val size = getViewSize(activity, code)
            // getViewSize gives pixels and the accepted express size is taken in dp, so both sides
            // go through px2dpF; only one ad is requested.
            val bannerSlot = AdSlot.Builder().setCodeId(code.codeId).setAdCount(1)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(
                    UiUtils.px2dpF(activity, size.width), UiUtils.px2dpF(activity, size.height)
                ).build()
            val ttan = TTAdSdk.getAdManager().createAdNative(activity)
            // Started before the request; in this class only the success path cancels it.
            startLoadTimeoutRunnable()
            ttan.loadBannerExpressAd(bannerSlot, object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, msg: String?) {
                    EasyAds.logger.d("${logPrefix()} onError，code = $code，msg = $msg")
                    // For error code 20001 the display time is also saved before the failure is
                    // reported.
                    if (code == 20001) {
                        saveDisplayTime()
                    }
                    callLoadFail()
                }

                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    // Any ad kept from an earlier load is released before a new one can replace
                    // it.
                    ttAd?.destroy()
                    EasyAds.logger.d("${logPrefix()} onNativeExpressAdLoad，size = ${ads?.size}")
                    // An empty result, or one that comes after the load was already marked failed,
                    // is reported as a failure and not stored.
                    if (ads.isNullOrEmpty() || loadFailed) {
                        callLoadFail()
                        return
                    }
                    cancelLoadTimeoutRunnable()
                    // onLoad is reported before ttAd is assigned and rendered, so isReady is still
                    // false at this point.
                    listener?.onLoad(this@PangleBannerAd)
                    ttAd = ads[0]
                    // Elvis binds looser than *, so a null loopInterval gives 30 * 1000 = 30000 as
                    // the slide interval.
                    ttAd!!.setSlideIntervalTime(option.loopInterval ?: 30 * 1000)
                    ttAd!!.setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() = Unit
                        override fun onSelected(position: Int, value: String?, enforce: Boolean) {
                            EasyAds.logger.d("${logPrefix()} onSelected, position = $position, value = $value")
                            listener?.onDislike(this@PangleBannerAd, value)
                        }
                        override fun onCancel() = Unit
                    })
                    ttAd!!.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
                        override fun onAdShow(view: View?, type: Int) {
                            EasyAds.logger.d("${logPrefix()} onAdShow, type = $type")
                            listener?.onShow(this@PangleBannerAd)
                            saveDisplayTime()
                            // Setting adReady back to true after a show lets a later show() attach
                            // the same view again.
                            adReady = true
                        }

                        override fun onAdClicked(view: View?, type: Int) {
                            EasyAds.logger.d("${logPrefix()} onAdClicked, type = $type")
                            listener?.onClicked(this@PangleBannerAd)
                        }

                        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                            EasyAds.logger.d("${logPrefix()} onRenderSuccess, width = $width，height = $height")
                            // With loadOnly the ad is only marked ready and waits for show();
                            // otherwise it is placed as soon as it has rendered.
                            if (option.loadOnly) {
                                adReady = true
                            } else {
                                // 渲染成功之后再展示
                                showAd()
                            }
                            listener?.onRenderSuccess(this@PangleBannerAd)
                        }

                        override fun onRenderFail(view: View?, msg: String?, code: Int) {
                            EasyAds.logger.d("${logPrefix()} onRenderFail, code = $code，msg = $msg")
                            listener?.onRenderFail(this@PangleBannerAd)
                        }

                    })
                    ttAd!!.render()
                }
            })
        }
    }

    /**
     * Needs a ready flag, a stored ad and no recorded load failure.
     */
    override fun isReady(): Boolean = adReady && ttAd != null && !loadFailed

    override fun show() {
        if (isReady()) {
            showAd()
        }
    }
}
