/*
 * Stand-in for the maker's app updater library (cn.wandersnail.internal.appupdater, not served by any
 * registry): tells whether the newest version from the app config is above the installed one and shows
 * it (version name and changes) with a button that goes to the app market. A forced update leaves only
 * that button and quitting, and the dialog cannot be closed otherwise.
 */
package cn.wandersnail.internal.appupdater

import android.app.Activity
import android.view.Gravity
import androidx.core.content.pm.PackageInfoCompat
import cn.wandersnail.internal.api.entity.resp.VersionInfo
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.widget.dialog.DefaultAlertDialog

class AppUpdateDialog(val activity: Activity, private val versionInfo: VersionInfo?) {
    /**
     * 是否有新版本：最新版本号大于当前安装的版本号
     */
    fun hasNew(): Boolean {
        val newest = versionInfo?.versionCode ?: return false
        return newest > installedVersionCode()
    }

    /**
     * 显示更新窗口，更新按钮跳转应用市场
     */
    fun show() {
        val info = versionInfo
        val force = info?.force == true
        val versionName = info?.versionName
        val changes = info?.description
        val dialog = DefaultAlertDialog(activity)
            .setTitle(if (versionName.isNullOrEmpty()) "发现新版本" else "发现新版本 V$versionName")
            .setMessage("更新内容：\n${if (changes.isNullOrEmpty()) "修复已知问题" else changes}")
            .setTextGravity(Gravity.START)
            .setCancelable(false)
            .setClickDismiss(false)
        if (force) {
            dialog.setSubMessage("此版本为重要更新，需更新后才能继续使用")
            dialog.setNegativeButton("退出") {
                dialog.dismiss()
                activity.finishAffinity()
            }
        } else {
            dialog.setNegativeButton("忽略") { dialog.dismiss() }
        }
        dialog.setPositiveButton("去更新") {
            MarketUtil.navigateToAppMarket(activity)
            // A forced update keeps the dialog up, so the app cannot be used without updating.
            if (!force) {
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun installedVersionCode(): Long {
        return try {
            PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0))
        } catch (e: Exception) {
            0
        }
    }
}
