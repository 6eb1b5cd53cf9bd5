/*
 * Banner base. It picks the configured code entry for a render type and passes the activity and
 * that entry to the loading block, or reports a failure. It also derives the banner size from the
 * option width and the entry's aspect ratio, and treats a load timeout as a failure.
 */
package org.nordaren.easyads.normal

import android.content.Context
import android.util.SizeF
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.bean.NormalAdCode
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.utils.UiUtils

/**
 * 普通广告：BANNER广告
 */
internal abstract class NormalBannerAd(
    activity: ComponentActivity,
    val container: ViewGroup,
    val option: BannerAdOption,
    app: NormalAdApp,
    listener: AdListener
) : BaseNormalAd(activity, app, listener) {

    override fun adType(): String = "banner"

    override fun callLoadFail() {
        super.callLoadFail()
        // The listener is cleared after the first report, so a later timeout or a repeated call
        // does not fire onLoadFail a second time.
        if (listener != null) {
            listener!!.onLoadFail(this)
            listener = null
        }
    }

    /**
     * 获取广告信息
     */
    inline fun getCodeInfo(renderType: Int, block: (ComponentActivity, NormalAdCode) -> Unit) {
        val activity = activity ?: let {
            callLoadFail()
            return
        }
        // 依次尝试每一个广告位
        val codeInfo = app.codeList?.firstOrNull {
            // An entry qualifies only if its render type and type match, enabled is exactly true
            // (null counts as off), and its codeId equals option.codeId when that is set. The
            // first such entry in list order wins.
            it.renderType == renderType &&
                    it.type == adType() &&
                    it.enabled == true &&
                    (option.codeId.isNullOrBlank() || it.codeId == option.codeId)
        }
        if (codeInfo?.codeId.isNullOrBlank()) {
            EasyAds.logger.e("${logPrefix()} 没有可用广告位")
            callLoadFail()
            return
        }
        block(activity, codeInfo!!)
    }

    fun getViewSize(context: Context, codeInfo: NormalAdCode): SizeF {
        val width = if (option.width > 0) {
            option.width.toFloat()
        } else {
            UiUtils.getDisplayScreenWidth(context).toFloat()
        }

        // For example, "16:9" gives 16 / 9 ≈ 1.78, so a width of 360 yields a height of about
        // 202.5. A blank value, or a value such as "16" or "a:b" that throws while splitting or
        // parsing, falls back to 2.
        val ratio: Float = try {
            // 未配置宽高比时使用默认宽高比
            if (codeInfo.aspectRatio.isNullOrBlank()) {
                2f / 1f
            } else {
                val arr = codeInfo.aspectRatio!!.split(":")
                val outWidth = arr[0].toFloat()
                val outHeight = arr[1].toFloat()
                outWidth / outHeight
            }
        } catch (e: Throwable) {
            2f / 1f
        }
        val height = width / ratio
        EasyAds.logger.d("设置Banner尺寸，" +
                "ratio = $ratio，" +
                "size = ${width}x${height} (dp)"
        )
        return SizeF(width, height)
    }

    override fun onLoadTimeout() {
        callLoadFail()
    }

}
