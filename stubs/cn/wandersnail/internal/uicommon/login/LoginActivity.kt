/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.login, not served by any
 * registry): the sign-in screen. Sign-in is not available in this build, so it signs nobody in: it says
 * so and finishes with RESULT_CANCELED (its button or back). The extras the app passes (open-platform
 * app ids, policy and agreement addresses) are not used. Its views are built in code.
 */
package cn.wandersnail.internal.uicommon.login

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "登录"
        // Every way out reports that nobody signed in.
        setResult(RESULT_CANCELED)
        val density = resources.displayMetrics.density
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        val pad = (32 * density).toInt()
        root.setPadding(pad, pad, pad, pad)
        val tvTitle = TextView(this)
        tvTitle.text = "登录不可用"
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        tvTitle.setTextColor(0xFF333333.toInt())
        tvTitle.gravity = Gravity.CENTER
        root.addView(tvTitle, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val tvMessage = TextView(this)
        tvMessage.text = "当前版本不提供账号登录，无法在此登录。"
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        tvMessage.setTextColor(0xFF666666.toInt())
        tvMessage.gravity = Gravity.CENTER
        val msgLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        msgLp.topMargin = (12 * density).toInt()
        root.addView(tvMessage, msgLp)
        val btnBack = Button(this)
        btnBack.text = "返回"
        btnBack.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        val btnLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        btnLp.topMargin = (24 * density).toInt()
        root.addView(btnBack, btnLp)
        setContentView(root)
    }
}
