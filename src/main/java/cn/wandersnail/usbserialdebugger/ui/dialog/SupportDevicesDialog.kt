/*
 * Shows the supported-devices layout as a dialog that is 85% of the display width and as tall as
 * its content.
 */
package cn.wandersnail.usbserialdebugger.ui.dialog

import android.app.Activity
import android.view.ViewGroup
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.widget.dialog.BaseDialog

class SupportDevicesDialog(activity: Activity):BaseDialog<SupportDevicesDialog>(activity, R.layout.support_devices_dialog) {
    init {
        setSize((UiUtils.getDisplayScreenWidth() * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
