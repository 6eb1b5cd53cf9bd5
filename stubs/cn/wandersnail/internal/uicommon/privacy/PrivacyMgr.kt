/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.privacy, not served by
 * any registry): holds the privacy page addresses and the personalised-ads setting, which is kept in
 * MMKV, and shows the ad settings dialog.
 */
package cn.wandersnail.internal.uicommon.privacy

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.tencent.mmkv.MMKV

object PrivacyMgr {
    private const val KEY_PERSONAL_ADS_ENABLED = "privacy::personal_ads_enabled"

    /**
     * 用户协议地址，应用配置加载后设置
     */
    var userAgreementUrl: String? = null

    /**
     * 隐私政策地址，应用配置加载后设置
     */
    var policyUrl: String? = null

    /**
     * 是否开启个性化广告。未设置过时为开启。
     */
    var isPersonalAdsEnabled: Boolean
        get() = MMKV.defaultMMKV().decodeBool(KEY_PERSONAL_ADS_ENABLED, true)
        set(value) {
            MMKV.defaultMMKV().encode(KEY_PERSONAL_ADS_ENABLED, value)
        }

    /**
     * 显示广告设置对话框（个性化广告开关）。开关的改动立即保存；对话框只能由按钮关闭，关闭后执行callback。
     */
    fun showAdSettingsDialog(activity: Activity, callback: () -> Unit) {
        val density = activity.resources.displayMetrics.density
        val row = LinearLayout(activity)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        val padH = (20 * density).toInt()
        row.setPadding(padH, (12 * density).toInt(), padH, 0)
        val label = TextView(activity)
        label.text = "个性化广告推荐"
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        label.setTextColor(0xFF333333.toInt())
        row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val switch = Switch(activity)
        switch.isChecked = isPersonalAdsEnabled
        switch.setOnCheckedChangeListener { _, isChecked -> isPersonalAdsEnabled = isChecked }
        row.addView(switch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        DefaultAlertDialog(activity)
            .setTitle("广告设置")
            .setMessage("开启个性化广告推荐后，将根据您的兴趣为您展示更相关的广告；关闭后，广告的数量不会减少，但相关度会降低。")
            .setSubMessage("您可随时在“设置”的隐私页面中更改此项。")
            .setTextGravity(Gravity.START)
            .setContentView(row)
            .setPositiveButton("确定") { callback() }
            .setCancelable(false)
            .show()
    }
}
