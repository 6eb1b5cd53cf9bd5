/*
 * Shows a bottom sheet that cannot be cancelled, asking the user to accept the privacy policy. Its
 * links open the policy and user agreement pages in UsbWebViewActivity. The init block sizes and
 * styles the sheet and wires the two links, setCallback wires the agree and refuse buttons, and
 * show picks the tip text just before display. Call setCallback before show, because the shown
 * code dismisses the sheet only from those two buttons.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.wandersnail.commons.helper.SolidDrawableBuilder
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog
import cn.wandersnail.widget.listener.RejectFastViewClickListener
import cn.wandersnail.widget.listener.RejectableViewClickCallback
import com.torberio.usbd.R
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbWebViewActivity

class UsbPrivacyPolicyDialog(activity: Activity) : BaseDialog<UsbPrivacyPolicyDialog>(
    activity, R.layout.privacy_policy_dialog
) {
    private val tvPolicy: TextView = view.findViewById(R.id.tvPolicy)
    private val tvTip: TextView = view.findViewById(R.id.tvTip)
    private val tvUserAgreement: TextView = view.findViewById(R.id.tvUserAgreement)
    private val btnAgree: TextView = view.findViewById(R.id.btnAgree)
    private val btnRefuse: TextView = view.findViewById(R.id.btnRefuse)

    init {
        // Full display width, content height and bottom gravity make it a sheet along the screen's
        // bottom edge.
        setSize(UiUtils.getDisplayScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        setGravity(Gravity.BOTTOM)
        setAnimation(R.style.DialogAnimFromBottom)
        // Replaces the root background with solid white, rounded by 18 dp converted to pixels for
        // both round values.
        val builder = SolidDrawableBuilder()
        builder.setNormalColor(Color.WHITE)
        builder.round(UiUtils.dp2pxF(18f), UiUtils.dp2pxF(18f))
        view.background = builder.build()

        // Clicks that the listener rejects under its 1000 setting go to onReject, which is empty,
        // so those taps open nothing.
        tvPolicy.setOnClickListener(RejectFastViewClickListener(1000, object : RejectableViewClickCallback {
            override fun onAccept(v: View?) {
                val intent = Intent(activity, UsbWebViewActivity::class.java)
                intent.putExtra("title", activity.getString(R.string.privacy_policy))
                // The URL is read when the link is tapped, not when the dialog is built, so the
                // current config value is always used.
                intent.putExtra("url", AppConfigHelper.getPolicyUrl())
                activity.startActivity(intent)
            }

            override fun onReject(v: View?) {
            }
        }))

        tvUserAgreement.setOnClickListener(RejectFastViewClickListener(1000, object : RejectableViewClickCallback {
            override fun onAccept(v: View?) {
                val intent = Intent(activity, UsbWebViewActivity::class.java)
                // Unlike the policy title, this title is a literal rather than a string resource,
                // so it does not follow resource localisation.
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", AppConfigHelper.getUserAgreementUrl())
                activity.startActivity(intent)
            }

            override fun onReject(v: View?) {
            }
        }))
    }

    /**
     * Each call replaces both button listeners, so only the last callback passed is used: true for
     * agree, false for refuse.
     */
    fun setCallback(callback: (Boolean) -> Unit) {
        btnAgree.setOnClickListener {
            // dismiss runs before the callback, so the sheet is already closing when the caller
            // reacts, for example by finishing the activity.
            dismiss()
            callback(true)
        }
        btnRefuse.setOnClickListener {
            dismiss()
            callback(false)
        }
    }

    override fun show(): UsbPrivacyPolicyDialog {
        // A null or empty agreement URL leaves the agreement link's visibility untouched and uses
        // tip text that names only the privacy policy. Otherwise the link is shown and the tip
        // names both documents. The check runs on every show, but the link is never hidden again
        // here.
        if (AppConfigHelper.getUserAgreementUrl().isNullOrEmpty()) {
            tvTip.text = "我们在向您提供服务时需要使用您的相关信息：读取剪切板以保证复制粘贴功能使用，获取您的设备标识符（IMEI、IDFA、Android ID、MAC、OAID、IMSI等相关信息）以便识别您的设备用于用户量统计和广告内容的正常展示，获取您的安装程序列表以便我们可以确认您是否安装了我们所推广的软件，我们使用的一些第三方SDK会获取运行中的进程用来检测是否有作弊软件运行，我们使用的一些第三方SDK会获取运行中的进程用来检测是否有作弊软件运行。以上信息在您同意《隐私政策》后，可能在任意情况下获取，包括静默状态或后台。详情请查看《隐私政策》，请务必在仔细阅读后，返回点击“同意”按钮才能继续使用本应用。本应用运行时会向您申请必要的系统权限，具体权限使用说明请查看《隐私政策》。\n声明：本应用严格遵守合规要求，不会在用户不同意情况下收集任何个人信息。"
        } else {
            tvUserAgreement.visibility = View.VISIBLE
            tvTip.text = "我们在向您提供服务时需要使用您的相关信息：读取剪切板以保证复制粘贴功能使用，获取您的设备标识符（IMEI、IDFA、Android ID、MAC、OAID、IMSI等相关信息）以便识别您的设备用于用户量统计和广告内容的正常展示，获取您的安装程序列表以便我们可以确认您是否安装了我们所推广的软件，我们使用的一些第三方SDK会获取运行中的进程用来检测是否有作弊软件运行，我们使用的一些第三方SDK会获取运行中的进程用来检测是否有作弊软件运行。以上信息在您同意《隐私政策》后，可能在任意情况下获取，包括静默状态或后台。详情请查看《隐私政策》和《用户协议》，请务必在仔细阅读后，返回点击“同意”按钮才能继续使用本应用。本应用运行时会向您申请必要的系统权限，具体权限使用说明请查看《隐私政策》。\n声明：本应用严格遵守合规要求，不会在用户不同意情况下收集任何个人信息。"
        }
        return super.show()
    }
}
