/*
 * Shows a fixed-size dialog that back and outside taps cannot close, with two buttons, and lets
 * the caller's Callback decide on each click whether it closes.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog
import com.torberio.usbd.databinding.RecommendUniversalDialogBinding

/**
 * 推荐通用调试工具
 */
class UsbRecommendUniversalDialog(activity: Activity, callback: Callback, binding: RecommendUniversalDialogBinding = RecommendUniversalDialogBinding.inflate(activity.layoutInflater)) : BaseDialog<UsbRecommendUniversalDialog>(activity, binding.root) {
    /**
     * Each method runs on its button's click. Returning true dismisses the dialog and returning
     * false leaves it open.
     */
    interface Callback {
        fun onIgnore(): Boolean
        fun onViewDetail(): Boolean
    }

    init {
        // On a 1080×2340 screen this gives 972×1755 pixels.
        setSize((UiUtils.getDisplayScreenWidth() * 0.9).toInt(), (UiUtils.getDisplayScreenHeight() * 0.75).toInt())
        setCancelable(false)
        binding.ignoreButton.setOnClickListener {
            if (callback.onIgnore()) {
                dismiss()
            }
        }
        binding.viewDetailButton.setOnClickListener {
            if (callback.onViewDetail()) {
                dismiss()
            }
        }
    }
}
