/*
 * Every reader defaults its Context to the one AppHolder keeps and asks the PackageManager about
 * this app's own package.
 */
package cn.wandersnail.internal.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import cn.wandersnail.commons.base.AppHolder

object AppInfoUtil {
    /**
     * 渠道名：application的meta-data CHANNEL，没有则为空字符串
     */
    fun getChannel(context: Context = AppHolder.getInstance().context): String {
        // GET_META_DATA is needed; without it metaData is null and the channel is always empty.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Any meta-data type is turned into text, so an integer 5 gives "5".
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }

    fun getPackageName(context: Context = AppHolder.getInstance().context): String {
        return context.packageName
    }

    fun getAppName(context: Context = AppHolder.getInstance().context): String {
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context = AppHolder.getInstance().context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // longVersionCode is cut to Int, keeping the low 32 bits, which hold versionCode.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
    }

    fun getVersionName(context: Context = AppHolder.getInstance().context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
