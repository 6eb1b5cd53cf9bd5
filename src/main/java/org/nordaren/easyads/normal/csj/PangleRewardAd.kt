/*
 * Loads a Pangle reward video through the SDK and either plays it at once or holds it for a later
 * show() call, depending on option.loadOnly. doLoad builds an AdSlot from the code id that
 * getCodeInfo supplies, starts the load timeout and requests the ad. The load callback cancels the
 * timeout and stores the ad, while the cached callback attaches the interaction listener and then
 * shows the ad or marks it ready. Playback events go to the AdListener and to base-class helpers
 * such as callAdClosed and callVideoPlayError, and rewardValid keeps the validity flag the SDK
 * reports. adReady, rewardAd and loadFailed together decide isReady, and destroy clears them along
 * with the listener.
 */
package org.nordaren.easyads.normal.csj

import android.os.Bundle

import androidx.activity.ComponentActivity

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd

import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.normal.NormalRewardAd
import org.nordaren.easyads.option.RewardAdOption
import org.nordaren.easyads.utils.b_2

internal class PangleRewardAd(
    activity: ComponentActivity,
    option: RewardAdOption,
    app: NormalAdApp,
    listener: AdListener
) : NormalRewardAd(activity, option, app, listener) {

    private var rewardAd: TTRewardVideoAd? = null

    override fun doLoad() {
        // Cleared so a playback error from an earlier attempt does not carry into this load.
        videoPlayError = false
        // renderType falls back to 0 when the option leaves it null.
        getCodeInfo(option.renderType ?: 0) { activity, codeId ->
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                .setAdLoadType(TTAdLoadType.LOAD)
                .setRewardAmount(1)
                .setRewardName("解锁功能")
                .build()
            // Only onRewardVideoAdLoad cancels this timeout; the error path hands off to
            // callLoadFail instead.
            startLoadTimeoutRunnable()
            // The loading mask appears only when the ad will play immediately, and onAdShow
            // dismisses it.
            if (!option.loadOnly) {
                option.loadingMask?.show()
            }
            val ttan: TTAdNative = TTAdSdk.getAdManager().createAdNative(activity)
            ttan.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    EasyAds.logger.e("${logPrefix()} onError: $code, $message")
                    callLoadFail()
                    // Code 20001 also records a display time, as a real show does in onAdShow.
                    if (code == 20001) {
                        saveDisplayTime()
                    }
                }


                // Load success alone does not make the ad ready; showing and readiness wait for
                // onRewardVideoCached. A null ad is stored as it is.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    EasyAds.logger.d("${logPrefix()} onRewardVideoAdLoad")
                    cancelLoadTimeoutRunnable()
                    rewardAd = ad
                    listener?.onLoad(this@PangleRewardAd)
                }

                // Left empty; the overload that receives the ad does the work.
                @Deprecated("Deprecated in Java")
                override fun onRewardVideoCached() {

                }

                // Replaces rewardAd with the cached instance, and a null here fails the load even
                // though onLoad may already have fired.
                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    EasyAds.logger.d("${logPrefix()} onRewardVideoCached")
                    rewardAd = ad
                    if (rewardAd == null) {
                        callLoadFail()
                        return
                    }
                    // The listener has to be attached before showAd below, or the first playback
                    // events would not be forwarded.
                    rewardAd?.setRewardAdInteractionListener(object :
                        TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            option.loadingMask?.dismiss()
                            EasyAds.logger.d("${logPrefix()} onAdShow")
                            listener?.onShow(this@PangleRewardAd)
                            saveDisplayTime()
                            // After a show, isReady returns false, so show() cannot play the same
                            // ad again.
                            adReady = false
                        }

                        override fun onAdVideoBarClick() {
                            EasyAds.logger.d("${logPrefix()} onAdVideoBarClick")
                            listener?.onClicked(this@PangleRewardAd)
                        }

                        override fun onAdClose() {
                            EasyAds.logger.d("${logPrefix()} onAdClose")
                            callAdClosed()
                        }

                        override fun onVideoComplete() {
                            EasyAds.logger.d("${logPrefix()} onVideoComplete")
                        }

                        override fun onVideoError() {
                            EasyAds.logger.e("${logPrefix()} onVideoError")
                            callVideoPlayError()
                        }

                        @Deprecated(
                            "Deprecated in Java",
                            ReplaceWith("onRewardArrived(isRewardValid,rewardType,extraInfo)")
                        )
                        // Kept empty; reward state comes only from onRewardArrived.
                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {
                        }

                        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                            EasyAds.logger.d("${logPrefix()} onRewardArrived")
                            // Only the validity flag is kept; rewardType and extraInfo are
                            // ignored.
                            rewardValid = isRewardValid
                        }

                        override fun onSkippedVideo() {
                            EasyAds.logger.d("${logPrefix()} onSkippedVideo")
                        }
                    })
                    // With loadOnly the ad waits for show(); otherwise it plays at once on the
                    // activity from getCodeInfo.
                    if (option.loadOnly) {
                        adReady = true
                    } else {
                        showAd(activity)
                    }
                    // Fires in both branches, after the show has been requested when loadOnly is
                    // off.
                    listener?.onRenderSuccess(this@PangleRewardAd)
                }
            })

        }
    }

    override fun isReady(): Boolean {
        // All three must hold: the ad is flagged ready, an instance exists and the load is not
        // marked failed.
        return adReady && rewardAd != null && !loadFailed
    }

    override fun show() {
        if (isReady()) {
            // Nothing is shown if the activity reference is gone.
            activity?.let {
                showAd(it)
            }

        }
    }

    /**
     * Shared by the immediate path and show(), and it does nothing after a load failure. adReady
     * is cleared right after the show request, so a second show() is refused even before onAdShow
     * arrives.
     */
    private fun showAd(activity: ComponentActivity) {
        if (loadFailed) {
            return
        }
        b_2.d {
            rewardAd?.showRewardVideoAd(activity)
        }
        adReady = false
    }

    /**
     * Later SDK callbacks still run, but they reach no AdListener because every call goes through
     * listener?.
     */
    override fun destroy() {
        EasyAds.logger.d("${logPrefix()} destroy")
        adReady = false
        rewardAd = null
        listener = null
    }

}
