/*
 * Loads a Baidu rewarded video and shows it as soon as it arrives. loadAndShow reads the first
 * reward-video slot, builds a new SDK ad on each call, starts the load, shows the loading dialog
 * and starts the load timeout; onAdLoaded cancels the timeout and calls show. While the video
 * runs, the callbacks set isShown and reward, and onAdClose uses them to save the display time
 * and, unless isFailed, to report finish or abort to callback on the UI thread. destroy does
 * nothing, and each call replaces the previous ad reference.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.ILoadingDialog
import cn.wandersnail.ad.core.RewardVideoAd

/**
 * 百度激励视频
 */
internal class BaiduRewardVideoAd(account: AdAccount, activity: Activity, loadDialog: ILoadingDialog, logger: AdLogger): RewardVideoAd(account, activity, loadDialog, logger) {
    /**
     * Reassigned by each loadAndShow; the listener reads it through ad!!, so it always acts on the
     * latest instance.
     */
    private var ad: com.baidu.mobads.sdk.api.RewardVideoAd? = null
    
    override fun destroy() {
        
    }

    override fun loadAndShow(vertical: Boolean) {
        val activity = weakActivity.get() ?: return
        // Same slot rule as the other Baidu ads: only slot 0, and only when enabled is exactly
        // true.
        val codeId = account.getRewardVideoCode(0)?.run {
            takeIf { it.enabled == true }?.codeId
        }
        if (codeId.isNullOrEmpty()) {
            onLoadFail()
            logger.e("BaiduRewardVideoAd 没有可用广告位")
            return
        }
        ad = com.baidu.mobads.sdk.api.RewardVideoAd(activity, codeId, object : com.baidu.mobads.sdk.api.RewardVideoAd.RewardVideoAdListener {
            override fun onAdClick() {
                logger.d("BaiduRewardVideoAd onAdClick")
                adStateListener?.onClicked()
            }

            override fun onAdClose(progress: Float) {
                logger.d("BaiduRewardVideoAd onAdClose：$progress")
                // onAdShow already saved the display time, so a shown ad saves it a second time on
                // close.
                if (isShown) {
                    saveDisplayTime(true)
                }
                loadDialog.dismiss()
                adStateListener?.onDismiss()
                // After a failure, closing only dismisses the dialog and reports onDismiss; no
                // finish or abort is sent.
                if (isFailed) {
                    return
                }
                weakActivity.get()?.runOnUiThread { 
                    // A true verification makes closing report onFinish, and a false one reports
                    // onAbort; reward is set nowhere else in this class.
                    if (reward) {
                        callback?.onFinish(this@BaiduRewardVideoAd)
                    } else {
                        callback?.onAbort(this@BaiduRewardVideoAd)
                    }
                }
            }

            override fun playCompletion() {
                logger.d("BaiduRewardVideoAd playCompletion")
            }

            override fun onAdFailed(message: String?) {
                logger.e("BaiduRewardVideoAd onAdFailed：$message")
                onLoadFail()
            }

            override fun onAdLoaded() {
                logger.d("BaiduRewardVideoAd onAdLoaded")
                loadDialog.dismiss()
                cancelLoadTimeoutRunnable()
                adStateListener?.onLoad()
                // Skipping will bring up a dialog before the video ends.
                ad!!.setShowDialogOnSkip(true)
                ad!!.show()
            }

            override fun onAdShow() {
                logger.d("BaiduRewardVideoAd onAdShow")
                loadDialog.dismiss()
                adStateListener?.onShow()
                saveDisplayTime(true)
                isShown = true
            }

            override fun onAdSkip(progress: Float) {
                logger.d("BaiduRewardVideoAd onAdSkip")
            }

            override fun onRewardVerify(rewardVerify: Boolean) {
                logger.d("BaiduRewardVideoAd onRewardVerify：$rewardVerify")
                reward = rewardVerify
            }

            override fun onVideoDownloadFailed() {
                logger.e("BaiduRewardVideoAd onVideoDownloadFailed")
                // The failure is reported only while the activity is alive, but the dialog is
                // dismissed in either case.
                if (weakActivity.get() != null) {
                    onLoadFail()
                }
                loadDialog.dismiss()
            }

            override fun onVideoDownloadSuccess() {
                logger.d("BaiduRewardVideoAd onVideoDownloadSuccess")
                loadDialog.dismiss()
            }
        })
        //Apk下载二次确认弹框策略
        ad!!.setDownloadAppConfirmPolicy(1)
        // The load request goes out before the dialog is shown and the timeout starts; the load
        // callbacks dismiss the dialog.
        ad!!.load()
        loadDialog.show()
        startLoadTimeoutRunnable()
        logger.d("BaiduRewardVideoAd 开始请求激励视频广告")
    }
}
