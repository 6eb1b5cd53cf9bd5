/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.privacy, not served by
 * any registry): the privacy page, its views built in code. The policy and user agreement rows call the
 * JumpCallback; the personalised-ads row switches PrivacyMgr's setting.
 */
package cn.wandersnail.internal.uicommon.privacy

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment

class PrivacyFragment : Fragment() {
    private var jumpCallback: JumpCallback? = null

    fun setJumpCallback(callback: JumpCallback?) {
        jumpCallback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.addView(linkRow("隐私政策") { jumpCallback?.goPolicy() })
        list.addView(divider())
        list.addView(linkRow("用户协议") { jumpCallback?.goUseragreement() })
        list.addView(divider())
        val adsRow = row("个性化广告推荐")
        val switch = Switch(context)
        switch.isChecked = PrivacyMgr.isPersonalAdsEnabled
        switch.setOnCheckedChangeListener { _, isChecked -> PrivacyMgr.isPersonalAdsEnabled = isChecked }
        adsRow.addView(switch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        adsRow.setOnClickListener { switch.toggle() }
        list.addView(adsRow)
        list.addView(divider())
        val scrollView = ScrollView(context)
        scrollView.addView(list, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return scrollView
    }

    private fun dp(value: Float) = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun row(title: String): LinearLayout {
        val context = requireContext()
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.minimumHeight = dp(52f)
        row.setPadding(dp(16f), 0, dp(16f), 0)
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val tv = TextView(context)
        tv.text = title
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        tv.setTextColor(0xFF333333.toInt())
        row.addView(tv, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val outValue = TypedValue()
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true) && outValue.resourceId != 0) {
            row.setBackgroundResource(outValue.resourceId)
        }
        return row
    }

    private fun linkRow(title: String, onClick: () -> Unit): LinearLayout {
        val row = row(title)
        val arrow = TextView(requireContext())
        arrow.text = "›"
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        arrow.setTextColor(0xFF999999.toInt())
        row.addView(arrow, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        row.setOnClickListener { onClick() }
        return row
    }

    private fun divider(): View {
        val v = View(requireContext())
        v.setBackgroundColor(0xFFE5E5E5.toInt())
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        lp.marginStart = dp(16f)
        v.layoutParams = lp
        return v
    }
}
