// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.content.Context
import android.content.pm.PackageManager

object AdUtil {
    /**
     * 华为广告需要设备装有华为移动服务（HMS Core）
     */
    @JvmStatic
    fun isSupportHuaweiAd(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.huawei.hwid", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
