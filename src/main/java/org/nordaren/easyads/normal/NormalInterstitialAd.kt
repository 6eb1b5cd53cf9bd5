/*
 * Interstitial base. The type string is "interstitial_vertical" or "interstitial_landscape"
 * depending on option.vertical. getCodeInfo hands the activity and the first enabled matching
 * codeId to the loading block. A missing activity, a missing codeId or a load timeout all go
 * through callLoadFail. callLoadFail cancels the timeout and calls onLoadFail only while a
 * listener is still set.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.InterstitialAdOption

/**
 * 普通广告：插屏广告
 */
internal abstract class NormalInterstitialAd(
    activity: ComponentActivity,
    val option: InterstitialAdOption,
    app: NormalAdApp,
    listener: AdListener
) : BaseNormalAd(activity, app, listener) {

    override fun adType(): String = if (option.vertical) {
        "interstitial_vertical"
    } else {
        "interstitial_landscape"
    }

    override fun callLoadFail() {
        super.callLoadFail()
        if (listener != null) {
            listener!!.onLoadFail(this)
            listener = null
        }
    }

    /**
     * 获取广告信息
     */
    inline fun getCodeInfo(renderType: Int, block: (ComponentActivity, String) -> Unit) {
        val activity = activity ?: let {
            callLoadFail()
            return
        }
        // The type is computed once before the search, so each entry is compared against the same
        // string without calling adType() for every element.
        val adType = adType()
        // 依次尝试每一个广告位
        val codeId = app.codeList?.firstOrNull {
            it.renderType == renderType &&
                    it.type == adType &&
                    it.enabled == true &&
                    (option.codeId.isNullOrBlank() || it.codeId == option.codeId)
        }?.codeId
        if (codeId.isNullOrBlank()) {
            EasyAds.logger.e("${logPrefix()} 没有可用广告位")
            callLoadFail()
            return
        }
        block(activity, codeId)
    }

    override fun onLoadTimeout() {
        callLoadFail()
    }

}
