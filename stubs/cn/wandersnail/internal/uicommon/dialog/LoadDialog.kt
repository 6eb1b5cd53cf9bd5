/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.dialog, not served by
 * any registry): a small loading dialog (spinner and "请稍候..."), its views built in code. Back and
 * taps outside do not close it; the caller dismisses it.
 */
package cn.wandersnail.internal.uicommon.dialog

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import cn.wandersnail.widget.dialog.BaseDialog

class LoadDialog(activity: Activity) : BaseDialog<LoadDialog>(activity, LinearLayout(activity)) {
    init {
        val density = activity.resources.displayMetrics.density
        val root = view as LinearLayout
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        val pad = (20 * density).toInt()
        root.setPadding(pad, pad, pad, (16 * density).toInt())
        root.minimumWidth = (110 * density).toInt()
        val bg = GradientDrawable()
        bg.setColor(0xCC000000.toInt())
        bg.cornerRadius = 8 * density
        root.background = bg
        val size = (36 * density).toInt()
        root.addView(ProgressBar(activity), LinearLayout.LayoutParams(size, size))
        val tv = TextView(activity)
        tv.text = "请稍候..."
        tv.setTextColor(0xFFFFFFFF.toInt())
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.topMargin = (10 * density).toInt()
        root.addView(tv, lp)
        setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
    }
}
