package com.torberio.usbd.ui.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog
import com.bumptech.glide.Glide
import com.torberio.usbd.R

/**
 * 赠送权益包前确认接收方：显示扫码得到的昵称和头像，确认后执行赠送
 */
class ConfirmTransferTargetUserDialog(activity: Activity) :
    BaseDialog<ConfirmTransferTargetUserDialog>(activity, R.layout.confirm_transfer_target_user_dialog) {
    private var onConfirm: (() -> Unit)? = null

    init {
        setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }
    }

    /**
     * @param nickname  接收方昵称
     * @param figureUrl 接收方头像地址，可为空
     * @param onConfirm 点击“确认赠送”后执行
     */
    fun show(nickname: String, figureUrl: String, onConfirm: () -> Unit) {
        this.onConfirm = onConfirm
        view.findViewById<AppCompatTextView>(R.id.tvNickname).text = nickname
        val ivAvatar = view.findViewById<AppCompatImageView>(R.id.ivAvatar)
        if (figureUrl.isEmpty()) {
            ivAvatar.setImageResource(R.drawable.default_avatar)
        } else {
            Glide.with(activity).load(figureUrl).placeholder(R.drawable.default_avatar).into(ivAvatar)
        }
        show()
    }
}
