/*
 * Stand-in for the maker's ui-common library (cn.wandersnail.internal.uicommon.privacy, not served by
 * any registry): asks for runtime permissions after an explanation dialog, then reports the ones that
 * stay denied. MANAGE_EXTERNAL_STORAGE is no runtime permission: it is checked with
 * Environment.isExternalStorageManager() and asked for on the system's all-files-access page.
 */
package cn.wandersnail.internal.uicommon.privacy

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class WithExplanationPermissionRequester(private val activity: ComponentActivity) {
    /**
     * 申请前显示的说明对话框，申请前设置说明文字
     */
    val explanationDialog = PermissionExplanationDialog(activity)
    private var callback: ((List<String>) -> Unit)? = null
    private var requesting = false

    /**
     * 申请结束后回调，参数为被拒绝的权限，全部授予时为空
     */
    fun setCallback(callback: (List<String>) -> Unit) {
        this.callback = callback
    }

    /**
     * 是否已拥有全部权限
     */
    fun hasPermissions(permissions: List<String>): Boolean {
        return permissions.all { isGranted(it) }
    }

    /**
     * 检查权限，缺少的先显示说明，同意后向系统申请。已全部拥有时直接回调。
     */
    fun checkAndRequest(permissions: List<String>) {
        if (requesting) {
            return
        }
        val missing = permissions.filter { !isGranted(it) }.distinct()
        if (missing.isEmpty()) {
            callback?.invoke(emptyList())
            return
        }
        requesting = true
        explanationDialog.show({ request(missing) }) { finish(missing) }
    }

    private fun isGranted(permission: String): Boolean {
        if (permission == MANAGE_EXTERNAL_STORAGE) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun request(missing: List<String>) {
        val runtime = missing.filter { it != MANAGE_EXTERNAL_STORAGE }
        if (runtime.isEmpty()) {
            requestAllFilesAccess(missing)
            return
        }
        launch(ActivityResultContracts.RequestMultiplePermissions(), runtime.toTypedArray()) {
            requestAllFilesAccess(missing)
        }
    }

    private fun requestAllFilesAccess(missing: List<String>) {
        if (!missing.contains(MANAGE_EXTERNAL_STORAGE) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            finish(missing)
            return
        }
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:${activity.packageName}"))
        launch(ActivityResultContracts.StartActivityForResult(), intent) { finish(missing) }
    }

    /**
     * Registers a one-off launcher on the activity's registry (allowed at any point of the
     * lifecycle), launches it and unregisters it when the result comes.
     */
    private fun <I, O> launch(contract: androidx.activity.result.contract.ActivityResultContract<I, O>, input: I, onResult: () -> Unit) {
        val key = "WithExplanationPermissionRequester#${System.identityHashCode(this)}#${++requestSeq}"
        var launcher: ActivityResultLauncher<I>? = null
        launcher = activity.activityResultRegistry.register(key, contract) {
            launcher?.unregister()
            onResult()
        }
        try {
            launcher.launch(input)
        } catch (e: ActivityNotFoundException) {
            launcher.unregister()
            onResult()
        }
    }

    private fun finish(missing: List<String>) {
        requesting = false
        callback?.invoke(missing.filter { !isGranted(it) })
    }

    private companion object {
        const val MANAGE_EXTERNAL_STORAGE = Manifest.permission.MANAGE_EXTERNAL_STORAGE
        var requestSeq = 0
    }
}
