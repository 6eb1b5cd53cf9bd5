/*
 * Shows a banner from the account's banner slot 0 inside the caller's container. load checks the
 * activity and the slot, tears down any earlier view, and builds an AdView whose listener relays
 * SDK events to adStateListener. It then starts the base class's load timeout and attaches the
 * view. onAdReady cancels that timeout, while failures and a missing slot report through
 * onLoadFail.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity
import android.view.ViewGroup

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.BannerAd

import com.baidu.mobads.sdk.api.AdView
import com.baidu.mobads.sdk.api.AdViewListener

import org.json.JSONObject

class BaiduBannerAd(
    account: AdAccount, activity: Activity,
    container: ViewGroup, logger: AdLogger
) : BannerAd(account, activity, container, logger) {
    /**
     * Null before the first load and after destroy.
     */
    private var adView: AdView? = null

    /**
     * The view is nulled at the end, so a second call does nothing.
     */
    override fun destroy() {
        adView?.let { container.removeView(it) }
        adView?.destroy()
        adView = null
    }

    override fun load() {
        // If the activity has been collected, load returns without calling onLoadFail, so no
        // callback fires.
        val activity = weakActivity.get() ?: return
        val codeInfo = account.getBannerCode(0)
        val codeId = codeInfo?.codeId

        // The slot needs both a non-empty id and enabled == true; a null codeInfo fails both
        // checks.
        if (codeId.isNullOrEmpty() || codeInfo?.enabled != true) {
            onLoadFail()
            logger.e("BaiduBannerAd 没有可用广告位")
            return
        }
        // destroy plus removeAllViews means that after a reload, the new AdView is the container's
        // only child, since other children are removed too.
        destroy()
        container.removeAllViews()
        adView = AdView(activity, codeId).apply {
            setListener(object : AdViewListener {
                override fun onAdClick(info: JSONObject?) {
                    logger.d("BaiduBannerAd onAdClick")
                    adStateListener?.onClicked()
                }

                override fun onAdClose(info: JSONObject?) {
                    logger.d("BaiduBannerAd onAdClose")
                    // Removes the view but keeps the adView reference, so a later destroy still
                    // releases the SDK view.
                    adView?.let { container.removeView(it) }
                    adStateListener?.onDismiss()
                }

                override fun onAdFailed(msg: String?) {
                    logger.e("BaiduBannerAd onAdFailed：$msg")
                    onLoadFail()
                }

                override fun onAdReady(view: AdView?) {
                    // Cancels the timeout that load started just before attaching the view.
                    cancelLoadTimeoutRunnable()
                    logger.d("BaiduBannerAd onAdReady")
                    adStateListener?.onLoad()
                }

                override fun onAdShow(info: JSONObject?) {
                    logger.d("BaiduBannerAd onAdShow")
                    saveDisplayTime(true)
                    adStateListener?.onShow()
                }

                override fun onAdSwitch() {
                    logger.d("BaiduBannerAd onAdSwitch")
                }
            })
        }
        // The timeout is started before the view is attached, so it covers the whole SDK load.
        startLoadTimeoutRunnable()
        container.addView(adView)
    }
}
