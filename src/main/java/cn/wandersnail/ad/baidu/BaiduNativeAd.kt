/*
 * Wraps Baidu's feed ads as a NativeAd. load creates one BaiduNativeManager from the first enabled
 * native code slot, requests feed ads, wraps each XAdNativeResponse in a FeedNativeView and keeps
 * the pairs in adList. show looks a pair up by its view, attaches the view to the container and
 * registers interaction callbacks that forward exposure and clicks to listener and
 * adStateListener. load must come before show, since show silently ignores views it does not hold;
 * destroy detaches every held view and empties adList.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.NativeAd

import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.FeedNativeView
import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.XAdNativeResponse

/**
 * 百度信息流广告
 */
internal class BaiduNativeAd(account: AdAccount, activity: Activity, width: Int, logger: AdLogger): NativeAd(account, activity, width, logger) {
    /**
     * Created on the first load that finds a usable code and reused by every later load.
     */
    private var mgr: BaiduNativeManager? = null
    /**
     * Every loaded response paired with its view; each load appends, so entries from earlier loads
     * stay until destroy.
     */
    private val adList = arrayListOf<AD>()
    
    override fun destroy() {
        adList.forEach {
            (it.view.parent as? ViewGroup)?.removeView(it.view)
        }
        adList.clear()
    }

    override fun load(count: Int) {
        if (mgr == null) {
            val activity = weakActivity.get() ?: return
            // Only slot 0 is read; a missing slot, a false flag or a null flag all give null,
            // because enabled is compared with true.
            val codeId = account.getNativeCode(0)?.run {
                takeIf { it.enabled == true }?.codeId
            }
            if (codeId.isNullOrEmpty()) {
                onLoadFail()
                logger.e("BaiduNativeAd 没有可用广告位")
                return
            } else {
                mgr = BaiduNativeManager(activity, codeId)
            }
        }
        val params = RequestParameters.Builder()
            .downloadAppConfirmPolicy(2)
            .build()
        // The timeout is cancelled only by a non-empty onNativeLoad; the fail and no-ad callbacks
        // call onLoadFail instead.
        startLoadTimeoutRunnable()
        mgr!!.loadFeedAd(params, object : BaiduNativeManager.FeedAdListener {
            override fun onLpClosed() {
                logger.d("BaiduNativeAd onLpClosed")
            }

            override fun onNativeFail(code: Int, msg: String?) {
                logger.e("BaiduNativeAd onNativeFail。code = $code，msg = $msg")
                onLoadFail()
            }

            override fun onNativeLoad(ads: MutableList<NativeResponse>?) {
                // A null or empty list is handled as a load failure.
                if (!ads.isNullOrEmpty()) {
                    cancelLoadTimeoutRunnable()
                    // If the activity is gone, the method returns after the timeout is cancelled,
                    // so neither listener hears anything.
                    val activity = weakActivity.get() ?: return
                    ads.forEach { 
                        // Responses of other types are dropped, so an ad list can lead to fewer
                        // cached ads, or none.
                        if (it is XAdNativeResponse) {
                            val adView = FeedNativeView(activity)
                            it.run { 
                                // Disliking removes the view from its parent but leaves its entry
                                // in adList.
                                setAdDislikeListener {
                                    (adView.parent as? ViewGroup)?.removeView(adView)
                                    listener?.onClosed(adView)
                                }
                            }
                            adView.setAdData(it)
                            adList.add(AD(it, adView))
                        }
                    }
                    adStateListener?.onLoad()
                    // The whole accumulated adList is passed, so ads from earlier loads are
                    // reported again and get onCached again.
                    listener?.onLoad(adList)
                    adList.forEach { listener?.onCached(it) }
                } else {
                    onLoadFail()
                }
            }

            override fun onNoAd(code: Int, msg: String?) {
                logger.e("BaiduNativeAd onNoAd。code = $code，msg = $msg")
                onLoadFail()
            }

            override fun onVideoDownloadFailed() {
                logger.d("BaiduNativeAd onVideoDownloadFailed")
            }

            override fun onVideoDownloadSuccess() {
                logger.d("BaiduNativeAd onVideoDownloadSuccess")
            }
        })
    }

    override fun show(container: ViewGroup, cached: Ad) {
        val adView = cached.view
        // The match is by FeedNativeView, so only views made by this instance can be shown.
        val ad = adList.find { it.adView.equals(adView) } ?: return
        // A view that already has a parent is left alone and its listener is not registered twice,
        // so showing an ad that is on screen does nothing.
        if (adView.parent == null) {
            try {
                // Any exception from addView is swallowed, and registration still goes ahead.
                container.addView(adView)
            } catch (e: Exception) {
            }
            ad.ad.registerViewForInteraction(container, object : NativeResponse.AdInteractionListener {
                override fun onADExposed() {
                    logger.d("BaiduNativeAd onADExposed")
                    adStateListener?.onShow()
                    // The display time is recorded on exposure, not when the view is attached.
                    saveDisplayTime(true)
                    listener?.onShow(adView)
                }

                override fun onADExposureFailed(code: Int) {
                    logger.e("BaiduNativeAd onADExposureFailed。code = $code")
                    listener?.onFail()
                }

                override fun onADStatusChanged() {
                    logger.d("BaiduNativeAd onADStatusChanged")
                }

                override fun onAdClick() {
                    listener?.onClicked(adView)
                    adStateListener?.onClicked()
                }

                override fun onAdUnionClick() {
                    logger.d("BaiduNativeAd onAdUnionClick")
                }
            })
        }
    }
    
    /**
     * Keeps the SDK response needed to register interactions together with the view handed out as
     * the Ad.
     */
    private class AD(val ad: XAdNativeResponse, val adView: FeedNativeView): Ad {
        override val view: View
            get() = adView
        
    }
}
