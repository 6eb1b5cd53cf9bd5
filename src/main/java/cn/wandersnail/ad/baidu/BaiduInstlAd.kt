/*
 * Loads and then shows an interstitial, picking among three slots of the account. doShow first
 * tries the video slot 2, but only when fullScreen is set, and then slot 1, also only when
 * fullScreen is set. Otherwise it falls back to slot 0 and sets fullScreen to false. Both paths
 * start the base-class load timeout before loading and show the ad without further calls: an
 * InterstitialAd 500 ms after onAdReady, a FullScreenVideoAd right after its video download
 * succeeds. Listener events are relayed to adStateListener, and failures go through onLoadFail.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity
import android.os.Handler
import android.os.Looper

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.InstlAd

import com.baidu.mobads.sdk.api.FullScreenVideoAd
import com.baidu.mobads.sdk.api.InterstitialAd
import com.baidu.mobads.sdk.api.InterstitialAdListener

class BaiduInstlAd(account: AdAccount, activity: Activity, logger: AdLogger) : InstlAd(account, activity, logger) {
    /**
     * Assigned only on the InterstitialAd path of doShow.
     */
    private var ad: InterstitialAd? = null
    /**
     * Assigned only on the full-screen video path.
     */
    private var fullScreenVideoAd: FullScreenVideoAd? = null

    /**
     * Once the activity reference is cleared, any later doShow on this instance returns at its
     * first line.
     */
    override fun destroy() {
        weakActivity.clear()
        ad?.destroy()
        ad = null
    }

    override fun doShow(vertical: Boolean) {
        // A collected activity ends doShow without calling onLoadFail.
        val activity = weakActivity.get() ?: return
        val videoCodeInfo = account.getInstlCode(2)
        val videoCodeId = videoCodeInfo?.codeId
        // Example: slot 2 has a non-empty id, enabled is true and fullScreen is true, so the video
        // path runs and doShow returns here; with fullScreen false, slot 2 is ignored even if it
        // is configured.
        if (!videoCodeId.isNullOrEmpty() && videoCodeInfo?.enabled == true && fullScreen) {
            initFullScreenVideo(activity, videoCodeId)
            return
        }
        val horizontalCodeInfo = account.getInstlCode(1)
        var codeId: String? = horizontalCodeInfo?.codeId
        val verticalCodeInfo = account.getInstlCode(0)
        val verticalId = verticalCodeInfo?.codeId

        // Example: fullScreen is true, slot 1 is disabled and slot 0 is enabled, so codeId becomes
        // slot 0's id and fullScreen turns false; if slot 0 is also unusable, onLoadFail fires and
        // doShow returns.
        when {
            !fullScreen || codeId.isNullOrEmpty() || horizontalCodeInfo?.enabled != true -> {
                if (verticalId.isNullOrEmpty() || verticalCodeInfo?.enabled != true) {
                    logger.e("BaiduInstlAd 没有合适的广告位ID")
                    onLoadFail()
                    return
                } else {
                    codeId = verticalId
                    // The cleared flag is what the log line below and the base class then see.
                    fullScreen = false
                }
            }
        }
        logger.d("BaiduInstlAd 加载广告位：$codeId，全屏：$fullScreen")
        ad = InterstitialAd(activity, codeId)
        ad?.setListener(object : InterstitialAdListener {
            override fun onAdClick(interstitialAd: InterstitialAd?) {
                logger.d("BaiduInstlAd onAdClick")
                // Clicking clears the activity, so this instance cannot be shown again.
                weakActivity.clear()
                adStateListener?.onClicked()
            }

            override fun onAdDismissed() {
                logger.d("BaiduInstlAd onAdDismissed")
                adStateListener?.onDismiss()
            }

            override fun onAdFailed(msg: String?) {
                logger.e("BaiduInstlAd onAdFailed：$msg")
                onLoadFail()
            }

            override fun onAdPresent() {
                logger.d("BaiduInstlAd onAdPresent")
                saveDisplayTime(true)
                adStateListener?.onShow()
            }

            override fun onAdReady() {
                logger.d("BaiduInstlAd onAdReady")
                cancelLoadTimeoutRunnable()
                adStateListener?.onLoad()
                // The delayed task reads ad when it runs, so if destroy has nulled it by then,
                // showAd is skipped through the safe call.
                Handler(Looper.getMainLooper()).postDelayed({
                    ad?.showAd()
                }, 500)
            }
        })
        // Started before loadAd so the timeout spans the whole load.
        startLoadTimeoutRunnable()
        ad?.loadAd()
    }

    private fun initFullScreenVideo(
        activity: Activity,
        codeId: String
    ) {
        fullScreenVideoAd =
            FullScreenVideoAd(activity, codeId, object : FullScreenVideoAd.FullScreenVideoAdListener {
                override fun onAdClick() {
                    logger.d("BaiduInstlAd fullscreen onAdClick")
                    weakActivity.clear()
                    adStateListener?.onClicked()
                }

                override fun onAdClose(progress: Float) {
                    logger.d("BaiduInstlAd fullscreen onAdClose")
                    adStateListener?.onDismiss()
                }

                override fun onAdFailed(msg: String?) {
                    logger.e("BaiduInstlAd fullscreen onAdFailed：$msg")
                    onLoadFail()
                }

                // Only logs; the load counts as complete at onVideoDownloadSuccess, where the
                // timeout is cancelled.
                override fun onAdLoaded() {
                    logger.d("BaiduInstlAd fullscreen onAdLoaded")
                }

                override fun onAdShow() {
                    logger.d("BaiduInstlAd fullscreen onAdShow")
                    saveDisplayTime(true)
                    adStateListener?.onShow()
                }

                override fun onAdSkip(progress: Float) {
                    logger.d("BaiduInstlAd fullscreen onAdSkip")
                }

                // A failed video download is reported like any other load failure.
                override fun onVideoDownloadFailed() {
                    logger.e("BaiduInstlAd fullscreen onVideoDownloadFailed")
                    onLoadFail()
                }

                override fun onVideoDownloadSuccess() {
                    logger.d("BaiduInstlAd fullscreen onVideoDownloadSuccess")
                    cancelLoadTimeoutRunnable()
                    adStateListener?.onLoad()
                    // Shown immediately, with no delay as in the interstitial path.
                    fullScreenVideoAd?.show()
                }

                override fun playCompletion() {
                    logger.d("BaiduInstlAd fullscreen playCompletion")
                }
            })
        // As in doShow, the timeout starts before load is requested.
        startLoadTimeoutRunnable()
        fullScreenVideoAd?.load()
        logger.d("BaiduInstlAd 加载全屏视频广告位：$codeId")
    }
}
