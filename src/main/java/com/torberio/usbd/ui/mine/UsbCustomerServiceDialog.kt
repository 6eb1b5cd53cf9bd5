/*
 * Dialog whose content is the root of the given or freshly inflated binding, so the listeners
 * attach to the views it shows. It is sized to 80% of the screen width with wrapped height. Copy
 * puts a contact email on the clipboard and shows a toast. Feedback opens `UsbFeedbackActivity`
 * and closes the dialog.
 */
package com.torberio.usbd.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout

import cn.wandersnail.commons.util.ClipBoardUtil
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog

import com.torberio.usbd.databinding.CustomerServiceDialogBinding
import com.torberio.usbd.ui.feedback.UsbFeedbackActivity
import com.torberio.usbd.util.Utils

class UsbCustomerServiceDialog(activity: Activity, binding: CustomerServiceDialogBinding = CustomerServiceDialogBinding.inflate(activity.layoutInflater)) : BaseDialog<UsbCustomerServiceDialog>(activity, binding.root) {
    init {
        // The width is truncated to an integer, so a 1080 px screen gives 864 px.
        setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        binding.tvCopy.setOnClickListener {
            ClipBoardUtil.copyToClip(activity, "邮箱", "support@mail.example")
            ToastUtils.showShort("联系邮箱已复制到剪贴板")
        }
        binding.tvFeedback.setOnClickListener {
            Utils.startActivity(activity, Intent(activity, UsbFeedbackActivity::class.java))
            // Dismissing after the start leaves the feedback screen without this dialog over it.
            dismiss()
        }
    }
}
