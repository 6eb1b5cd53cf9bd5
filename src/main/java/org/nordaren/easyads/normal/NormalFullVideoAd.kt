/*
 * Full-screen video base. Its type string follows option.vertical, so code entries must be
 * registered under the vertical or the landscape variant to be found. getCodeInfo passes the
 * activity and the first matching codeId to the loading block. On a failure or timeout,
 * callLoadFail dismisses any loading mask and notifies the listener once.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.FullVideoAdOption

/**
 * 普通广告：全屏视频广告
 */
internal abstract class NormalFullVideoAd(
    activity: ComponentActivity,
    val option: FullVideoAdOption,
    app: NormalAdApp,
    listener: AdListener
) : BaseNormalAd(activity, app, listener) {

    override fun adType(): String = if (option.vertical) {
        "full_video_vertical"
    } else {
        "full_video_landscape"
    }

    override fun callLoadFail() {
        super.callLoadFail()
        // The mask is dismissed whether or not a listener remains, so every path through
        // callLoadFail takes it down.
        option.loadingMask?.dismiss()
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
        // 依次尝试每一个广告位
        val codeId = app.codeList?.firstOrNull {
            it.renderType == renderType &&
                    it.type == adType() &&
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
