/*
 * Wraps a native feed ad from the com.beizi.fusion SDK so that it fits the NormalFeedAd contract.
 * doLoad requests the ad, and when the SDK delivers a view it is either held until show()
 * (loadOnly) or placed in the container at once; in both cases the listener then gets onLoad and
 * onRenderSuccess. adReady and adView are the shared state: show() needs both, and showing clears
 * adReady. Failures go through callLoadFail, and closing the ad tears everything down through
 * destroy().
 */
package org.nordaren.easyads.normal.bz

import android.view.View
import android.view.ViewGroup

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner

import com.beizi.fusion.NativeAd
import com.beizi.fusion.NativeAdListener

import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.UiUtils

class BieZiFeedAd(activity: ComponentActivity,
                   container: ViewGroup,
                   option: FeedAdOption,
                   app: NormalAdApp,
                   listener: AdListener,
) : NormalFeedAd(activity, container, option, app, listener) {

    private var nativeAd: NativeAd? = null
    private var adView: View? = null

    /**
     * True only after a loadOnly load has stored a view; showAd and onAdShown clear adReady, so a
     * second show() does nothing until the next load.
     */
    override fun isReady() = adReady && adView != null && !loadFailed

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        destroy()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        nativeAd?.resume()
    }

    /**
     * Calls to show() before the ad is ready are silently ignored.
     */
    override fun show() {
        if (isReady()) {
            showAd()
        }
    }

    /**
     * The view is first detached from any earlier parent, since an Android view can have only one
     * parent. The container is then emptied so that this ad is its only child.
     */
    private fun showAd() {
        if (loadFailed) return
        adView?.let {
            UiUtils.removeFromContainer(it)
            container.removeAllViews()
            container.addView(it)
        }
        adReady = false
    }

    /**
     * Nulling both listeners means SDK callbacks that arrive after destroy reach no caller. adView
     * is detached but the field is kept.
     */
    override fun destroy() {
        EasyAds.logger.d("${logPrefix()} destroy")
        unregisterLifecycleObserver()
        adView?.let { UiUtils.removeFromContainer(it) }
        nativeAd?.destroy()
        nativeAd = null
        adReady = false
        listener = null
        loadListener = null

    }

    override fun doLoad() {
        // Destroys any earlier native ad before a new request replaces the reference.
        nativeAd?.destroy()
        // A missing renderType is treated as 0.
        getCodeInfo(option.renderType ?: 0) { activity, codeId ->
            startLoadTimeoutRunnable()
            registerLifecycleObserver()
            nativeAd = NativeAd(activity, codeId, object : NativeAdListener {

                    override fun onAdLoaded(view: View?) {
                        EasyAds.logger.d("${logPrefix()} onAdLoaded，codeId = $codeId，ecpm = ${nativeAd?.ecpm}")
                        cancelLoadTimeoutRunnable()
                        adView = view
                        // With loadOnly the view waits for show(); otherwise it is displayed
                        // immediately.
                        if (option.loadOnly) {
                            adReady = true
                        } else {
                            showAd()
                        }
                        listener?.onLoad(this@BieZiFeedAd)
                        listener?.onRenderSuccess(this@BieZiFeedAd)
                    }

                    override fun onAdShown() {
                        EasyAds.logger.d("${logPrefix()} onAdShown")
                        listener?.onShow(this@BieZiFeedAd)
                        saveDisplayTime()
                        adReady = false
                    }

                    override fun onAdClosed() {
                        EasyAds.logger.d("${logPrefix()} onAdClosed")
                    }

                    override fun onAdFailed(code: Int) {
                        // The message is used only in the log line below; codes not listed fall
                        // back to a generic text.
                        val msg = when (code) {
                            9999 -> "广告请求超时"
                            3 -> "广告未填充"
                            10000 -> "广告未初始化或初始化失败"
                            10001 -> "配置文件错误"
                            10100 -> "未发现此广告位"
                            10110 -> "广告类型不匹配"
                            10120 -> "广告请求时间过短"
                            10150 -> "没有广告位信息"
                            else -> "加载失败"
                        }
                        EasyAds.logger.e("${logPrefix()} onAdFailed，code = $code，msg = $msg")
                        callLoadFail()
                    }

                    override fun onAdClick() {
                        EasyAds.logger.d("${logPrefix()} onAdClicked")
                        listener?.onClicked(this@BieZiFeedAd)
                    }

                    override fun onAdClosed(view: View?) {
                        EasyAds.logger.d("${logPrefix()} onAdClosed(view)")
                        listener?.onClose(this@BieZiFeedAd)
                        // After close the native ad and view are released at once; destroy() also
                        // stops forwarding resume events to the native ad.
                        destroy()
                    }
                },
                5000, // 加载超时时间，单位毫秒。
                1
            )
            // A width of zero or less falls back to the screen width; the pixel value is converted
            // to dp, and the height argument is 0f.
            val width = if (option.width > 0) option.width else UiUtils.getDisplayScreenWidth(activity)
            // nativeAd was assigned just above, so it is non-null here.
            nativeAd!!.loadAd(UiUtils.px2dpF(activity, width), 0f)
        }
    }
}
