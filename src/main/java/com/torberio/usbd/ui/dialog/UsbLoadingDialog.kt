/*
 * Adapts LoadDialog to the ad library's ILoadingDialog interface, passing show and dismiss
 * straight through.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity

import cn.wandersnail.ad.core.ILoadingDialog
import cn.wandersnail.internal.uicommon.dialog.LoadDialog

class UsbLoadingDialog(activity: Activity) : ILoadingDialog {
    private val dialog = LoadDialog(activity)

    override fun dismiss() {
        dialog.dismiss()
    }

    override fun show() {
        dialog.show()
    }
}
