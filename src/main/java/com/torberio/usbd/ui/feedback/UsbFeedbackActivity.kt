package com.torberio.usbd.ui.feedback

import android.os.Bundle
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import com.torberio.usbd.R
import com.torberio.usbd.databinding.FeedbackActivityBinding
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity

/**
 * 意见反馈：填写内容后提交到服务器
 */
class UsbFeedbackActivity : UsbBaseSimpleBindingActivity<FeedbackActivityBinding>() {
    private val loadDialog by lazy { LoadDialog(this) }

    override fun getLayoutId() = R.layout.feedback_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.btnSubmit.setOnClickListener {
            val content = binding.etContent.text?.toString()?.trim() ?: ""
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入反馈内容")
                return@setOnClickListener
            }
            loadDialog.show()
            Api.instance().submitFeedback(content, object : RespCallback {
                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    loadDialog.dismiss()
                    if (success) {
                        ToastUtils.showShort("提交成功，感谢您的反馈")
                        finish()
                    } else {
                        ToastUtils.showShort(msg.ifEmpty { "反馈失败" })
                    }
                }
            })
        }
    }
}
