/*
 * Loads one Baidu express feed ad into a caller's container and reports its lifecycle to an
 * AdListener. doLoad gets an activity and code id through getCodeInfo, starts the load timeout and
 * requests ads. The first response returned gets interaction and dislike listeners and is then
 * rendered. When rendering succeeds, the view goes into the container at once or, with
 * option.loadOnly, waits until show() is called. The adReady flag and the response field are
 * shared by these callbacks and by isReady, show and destroy, and both showing and exposure clear
 * adReady so one load is shown once.
 */
package org.nordaren.easyads.normal.bd

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.ExpressResponse
import com.baidu.mobads.sdk.api.RequestParameters
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFeedAd
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.utils.UiUtils
import org.nordaren.easyads.utils.b_2

/**
 * 百度信息流广告
 * @property response ExpressResponse?
 */
internal class BaiDuFeedAd(activity: ComponentActivity,
                             container: ViewGroup,
                             option: FeedAdOption,
                             app: NormalAdApp,
                             listener: AdListener
) : NormalFeedAd(activity, container, option, app, listener) {

    /**
     * Holds the first ad from the last successful load; it is null before loading and after
     * destroy, which makes isReady false.
     */
    private var response: ExpressResponse? = null


    /**
     * 渲染广告
     * @param activity ComponentActivity
     */
    private fun showAd(activity: ComponentActivity) {
        // A failed load leaves nothing to show, so a late render callback or show call does
        // nothing here.
        if (loadFailed) {
            return
        }
        response?.expressAdView?.let {
            // Binds the ad's interactions to the given activity before its view is attached.
            response!!.bindInteractionActivity(activity)

            // An Android view can have only one parent, so the view is detached from any earlier
            // parent before it is added here.
            UiUtils.removeFromContainer(it)

            // Clearing the container first leaves this ad as its only child.
            container.removeAllViews()
            container.addView(it)
        }
        // Cleared even when there was no view, so isReady stays false and a second show call does
        // nothing.
        adReady = false
    }


    /**
     * 销毁广告
     */
    override fun destroy() {
        EasyAds.logger.d(logPrefix() + " destroy")
        // Detaching the view takes the ad off screen without the caller having to clear the
        // container.
        response?.expressAdView?.let {
            UiUtils.removeFromContainer(it)
        }
        response = null
        adReady = false
        // With the listener null, any SDK callback that still arrives after destroy is dropped.
        listener = null
    }


    /**
     * 实际执行加载信息流广告
     */
    override fun doLoad() {

        // A null renderType is treated as 0; the block receives the activity and ad code id to
        // load with.
        getCodeInfo(option.renderType ?: 0) { activity, codeId ->

            val nativeManager = BaiduNativeManager(activity, codeId)

            // Started before the request so that a request that never answers still ends in a load
            // failure.
            startLoadTimeoutRunnable()

            b_2.c {
                nativeManager.loadExpressAd(
                    RequestParameters.Builder().build(),

                    object : BaiduNativeManager.ExpressAdListener {

                        override fun onLpClosed() {
                            EasyAds.logger.d("${logPrefix()} onLpClosed")
                            listener?.onClose(this@BaiDuFeedAd)
                        }

                        override fun onNativeFail(code: Int, msg: String?, expressResponse: ExpressResponse?) {
                            EasyAds.logger.d("${logPrefix()} onNativeFail。code = $code，msg = $msg")
                            callLoadFail()
                        }

                        override fun onNativeLoad(list: MutableList<ExpressResponse>?) {

                            // A null or empty list counts as a failed load.
                            if (list == null || list.isEmpty()) {
                                callLoadFail()
                                return
                            }

                            // The timeout is cancelled only once there is an ad to use.
                            cancelLoadTimeoutRunnable()

                            // Only the first ad of the list is used; any others are ignored.
                            response = list[0]

                            // Guards against a null element reaching the SDK calls below.
                            if (response == null) {
                                callLoadFail()
                                return
                            }

                            // onLoad is reported before rendering starts, so the listener hears
                            // onLoad first and then onRenderSuccess or onRenderFail.
                            listener?.onLoad(this@BaiDuFeedAd)

                            response!!.setInteractionListener(object : ExpressResponse.ExpressInteractionListener {
                                override fun onAdClick() {
                                    EasyAds.logger.d("${logPrefix()} onAdClick")
                                    listener?.onClicked(this@BaiDuFeedAd)
                                }

                                override fun onAdExposed() {
                                    EasyAds.logger.d("${logPrefix()} onAdExposed")
                                    listener?.onShow(this@BaiDuFeedAd)
                                    // Exposure records the display time and clears adReady so this
                                    // response is not shown again.
                                    saveDisplayTime()
                                    adReady = false
                                }

                                override fun onAdRenderFail(view: View?, reason: String?, code: Int) {
                                    EasyAds.logger.d("${logPrefix()} onAdRenderFail。code = $code，reason = $reason")
                                    listener?.onRenderFail(this@BaiDuFeedAd)
                                }

                                override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
                                    EasyAds.logger.d("${logPrefix()} onAdRenderSuccess，width = $width，height = $height")
                                    // With loadOnly the rendered ad waits for show(); otherwise it
                                    // goes into the container at once, before onRenderSuccess is
                                    // reported.
                                    if (option.loadOnly) {
                                        adReady = true
                                    } else {
                                        showAd(activity)
                                    }
                                    listener?.onRenderSuccess(this@BaiDuFeedAd)
                                }

                                override fun onAdUnionClick() {
                                    EasyAds.logger.d("${logPrefix()} onAdUnionClick")
                                }
                            })

                            response!!.setAdDislikeListener(object : ExpressResponse.ExpressDislikeListener {
                                override fun onDislikeWindowShow() {

                                }

                                override fun onDislikeItemClick(reason: String?) {
                                    listener?.onDislike(this@BaiDuFeedAd, reason)
                                }

                                override fun onDislikeWindowClose() {

                                }

                            })

                            // Rendering starts only after both listeners are attached, so its
                            // success or failure callback is not missed.
                            response!!.render()

                        }

                        override fun onNoAd(code: Int, msg: String?, expressResponse: ExpressResponse?) {
                            EasyAds.logger.d("${logPrefix()} onNoAd。code = $code，msg = $msg")
                            callLoadFail()
                        }

                        override fun onVideoDownloadSuccess() {
                            EasyAds.logger.d("${logPrefix()} onVideoDownloadSuccess")
                        }

                        override fun onVideoDownloadFailed() {
                            EasyAds.logger.d("${logPrefix()} onVideoDownloadFailed")
                        }

                    }

                )
            }
        }
    }


    /**
     * 广告是否准备好
     * @return Boolean
     */
    override fun isReady(): Boolean {
        // True only when a render finished with loadOnly set, the response is still held and no
        // failure was recorded; for example, after destroy the null response makes it false.
        return adReady
                && response != null
                && !loadFailed
    }


    /**
     * 主动显示广告
     */
    override fun show() {
        // The ad is placed only when it is ready and an activity is still available; otherwise the
        // call does nothing.
        if (isReady()) {
            activity?.run {
                showAd(this)
            }
        }
    }
}
