/*
 * Shows a dialog 80% of the screen wide with two rows. Tapping the email row copies a fixed
 * address to the clipboard and shows a toast. Tapping the feedback row opens FeedbackActivity and
 * then dismisses the dialog.
 */
package cn.wandersnail.usbserialdebugger.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import cn.wandersnail.commons.util.ClipBoardUtil
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.usbserialdebugger.databinding.CustomerServiceDialogBinding
import cn.wandersnail.usbserialdebugger.ui.feedback.FeedbackActivity
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.BaseDialog

class CustomerServiceDialog(
    activity: Activity,
    binding: CustomerServiceDialogBinding = CustomerServiceDialogBinding.inflate(activity.layoutInflater)
) :
    BaseDialog<CustomerServiceDialog>(activity, binding.root) {
    init {
        // Width is a fraction of the display, e.g. 1080 px × 0.8 = 864 px; the height wraps the
        // content.
        setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.tvEmail.setOnClickListener {
            ClipBoardUtil.copyToClip(activity, "邮箱", "contact@mail.example")
            ToastUtils.showShort("联系邮箱已复制到剪贴板")
        }
        binding.tvFeedback.setOnClickListener {
            Utils.startActivity(activity, Intent(activity, FeedbackActivity::class.java))
            dismiss()
        }
    }
}
