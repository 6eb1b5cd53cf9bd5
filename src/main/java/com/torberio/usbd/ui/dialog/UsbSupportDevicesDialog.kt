/*
 * A dialog showing the supported-devices layout, sized once to 85% of the screen width with a
 * height that wraps its content.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.view.ViewGroup

import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog

import com.torberio.usbd.R

class UsbSupportDevicesDialog(activity: Activity) :
    BaseDialog<UsbSupportDevicesDialog>(activity, R.layout.support_devices_dialog) {
    init {
        setSize((UiUtils.getDisplayScreenWidth() * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
