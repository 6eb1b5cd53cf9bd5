/*
 * Feed base. It chooses the first enabled code entry that matches the render type, the "feed" type
 * and any codeId fixed in the option, then hands the activity and that codeId to the loading
 * block. A failure, including a timeout, unregisters the lifecycle observer and notifies the
 * listener at most once.
 */
package org.nordaren.easyads.normal

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.FeedAdOption

/**
 * 普通广告：FEED广告
 */
internal abstract class NormalFeedAd(
    activity: ComponentActivity,
    val container: ViewGroup,
    val option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener
) : BaseNormalAd(activity, app, listener) {

    override fun adType(): String = "feed"

    override fun callLoadFail() {
        super.callLoadFail()
        // The observer is unregistered even when the listener has already been cleared, so a
        // repeated failure still detaches it.
        unregisterLifecycleObserver()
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
        // The value is null when codeList is absent or nothing matches, and blank when the match
        // has no usable codeId. In either case the block is skipped.
        if (codeId.isNullOrBlank()) {
            callLoadFail()
            EasyAds.logger.e("${logPrefix()} 没有可用广告位")
            return
        }
        block(activity, codeId)
    }

    override fun onLoadTimeout() {
        callLoadFail()
    }

}
