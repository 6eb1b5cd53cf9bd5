/*
 * Loads a Baidu full-screen video ad and reports its lifecycle to an AdListener. doLoad builds a
 * FullScreenVideoAd with a callback object, starts the load timeout, shows the loading mask unless
 * option.loadOnly is set, and then starts the load. The timeout is cancelled on onAdLoaded, but
 * the choice between playing the ad and only marking it ready waits until the video has
 * downloaded. adReady is shared by these callbacks and by isReady, show and destroy, and playing
 * or showing the ad clears it.
 */
package org.nordaren.easyads.normal.bd

import androidx.activity.ComponentActivity
import com.baidu.mobads.sdk.api.FullScreenVideoAd
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalFullVideoAd
import org.nordaren.easyads.option.FullVideoAdOption
import org.nordaren.easyads.utils.b_2

/**
 * 百度全屏广告
 * @property fullScreenVideoAd FullScreenVideoAd?
 */
internal class BaiDuFullVideoAd(activity: ComponentActivity,
                            option: FullVideoAdOption,
                            app: NormalAdApp,
                            listener: AdListener
) : NormalFullVideoAd(activity, option, app, listener) {

    /**
     * Created anew on each doLoad and set to null by destroy, after which isReady is false.
     */
    private var fullScreenVideoAd: FullScreenVideoAd? = null

    /**
     * 展示广告
     */
    private fun showAd() {
        // After a recorded failure nothing is played.
        if (loadFailed) {
            return
        }
        fullScreenVideoAd?.show()
        // Cleared at once so isReady turns false and show cannot start the same ad twice.
        adReady = false
    }


    /**
     * 销毁广告
     */
    override fun destroy() {
        EasyAds.logger.d(logPrefix() + " destroy")
        fullScreenVideoAd = null
        adReady = false
        // With the listener dropped, callbacks arriving after destroy reach no one.
        listener = null
    }


    /**
     * 实际执行加载全屏广告
     */
    override fun doLoad() {

        // A null renderType is treated as 0; the block receives the activity and code id used to
        // build the ad.
        getCodeInfo(option.renderType ?: 0) { activity, codeId ->

            fullScreenVideoAd = FullScreenVideoAd(
                activity,
                codeId,
                object : FullScreenVideoAd.FullScreenVideoAdListener {
                    /**
                     * 广告点击事件
                     */
                    override fun onAdClick() {
                        EasyAds.logger.d("${logPrefix()} onAdClick")
                        listener?.onClicked(this@BaiDuFullVideoAd)
                    }

                    /**
                     * 广告关闭事件
                     * @param progress Float
                     */
                    override fun onAdClose(progress: Float) {
                        EasyAds.logger.d("${logPrefix()} onAdClose，播放进度 = $progress")
                        listener?.onClose(this@BaiDuFullVideoAd)
                    }

                    /**
                     * 广告请求失败事件
                     * @param msg String?
                     */
                    override fun onAdFailed(msg: String?) {
                        EasyAds.logger.e("${logPrefix()} onAdFailed，msg = $msg")
                        callLoadFail()
                    }

                    /**
                     * 广告请求成功事件
                     */
                    override fun onAdLoaded() {
                        EasyAds.logger.d("${logPrefix()} onAdLoaded")
                        // Only cancels the timeout; the ad is not played until its video has
                        // downloaded.
                        cancelLoadTimeoutRunnable()
                    }

                    /**
                     * 广告展示事件
                     */
                    override fun onAdShow() {
                        EasyAds.logger.d("${logPrefix()} onAdShow")
                        listener?.onShow(this@BaiDuFullVideoAd)
                        saveDisplayTime()
                        // The mask shown while loading is removed once the ad is actually on
                        // screen.
                        option.loadingMask?.dismiss()
                        adReady = false
                    }

                    /**
                     * 广告跳过事件
                     * @param progress Float
                     */
                    override fun onAdSkip(progress: Float) {
                        EasyAds.logger.d("${logPrefix()} onAdSkip，播放进度 = $progress")
                    }

                    /**
                     * 视频下载失败事件
                     */
                    override fun onVideoDownloadFailed() {
                        EasyAds.logger.d("${logPrefix()} onVideoDownloadFailed")
                        // Without the video the ad cannot play, so a download failure is treated
                        // as a failed load.
                        callLoadFail()
                    }

                    /**
                     * 视频下载成功事件
                     */
                    override fun onVideoDownloadSuccess() {

                        EasyAds.logger.d("${logPrefix()} onVideoDownloadSuccess")

                        // With loadOnly the ad waits for show(); otherwise it plays at once, and
                        // onRenderSuccess is reported after either choice.
                        if (option.loadOnly) {
                            adReady = true
                        } else {
                            showAd()
                        }


                        listener?.onRenderSuccess(this@BaiDuFullVideoAd)

                    }

                    /**
                     * 广告播放完成事件
                     */
                    override fun playCompletion() {
                        EasyAds.logger.d("${logPrefix()} playCompletion")
                    }

                }
            )

            // The timeout starts before loading so that a request with no callback still ends in
            // failure.
            startLoadTimeoutRunnable()

            // The mask covers the wait only when the ad will play by itself after loading.
            if (!option.loadOnly) {
                option.loadingMask?.show()
            }

            b_2.c {
                fullScreenVideoAd!!.load()
            }
        }
    }


    /**
     * 广告是否准备好
     * @return Boolean
     */
    override fun isReady(): Boolean {
        // Elvis binds tighter than &&, so a null ad counts as not ready; for example, after
        // destroy the middle term is false and so is the result.
        return adReady
                && fullScreenVideoAd?.isReady?: false
                && !loadFailed
    }


    /**
     * 主动显示广告
     */
    override fun show() {
        // Plays only when the ad was loaded with loadOnly, the SDK still reports it ready and no
        // failure was recorded.
        if (isReady()) {
            showAd()
        }
    }

}
