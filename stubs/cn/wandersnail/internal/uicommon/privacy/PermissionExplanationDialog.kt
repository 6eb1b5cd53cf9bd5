/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.privacy, not served by
 * any registry): the dialog that WithExplanationPermissionRequester shows before asking the system,
 * telling what the permissions are used for.
 */
package cn.wandersnail.internal.uicommon.privacy

import android.app.Activity
import android.view.Gravity
import cn.wandersnail.widget.dialog.DefaultAlertDialog

class PermissionExplanationDialog(private val activity: Activity) {
    private var explanation: String? = null

    /**
     * 设置权限用途说明
     */
    fun setExplanation(explanation: String?): PermissionExplanationDialog {
        this.explanation = explanation
        return this
    }

    /**
     * Shows the explanation; exactly one of the two actions runs, when its button is clicked.
     */
    internal fun show(onAgree: () -> Unit, onRefuse: () -> Unit) {
        DefaultAlertDialog(activity)
            .setTitle("权限申请说明")
            .setMessage(explanation ?: "应用需要以下权限才能使用相关功能")
            .setTextGravity(Gravity.START)
            .setNegativeButton("拒绝") { onRefuse() }
            .setPositiveButton("同意") { onAgree() }
            .setCancelable(false)
            .show()
    }
}
