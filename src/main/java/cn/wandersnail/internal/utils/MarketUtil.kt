package cn.wandersnail.internal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri

import cn.wandersnail.commons.util.SystemUtils

object MarketUtil {
    /**
     * True only when the market package is installed and carries FLAG_SYSTEM, so a user-installed
     * copy of that store does not count.
     */
    private fun isRealMeUI(context: Context) = isSysApp(context, "com.heytap.market")

    /**
     * 获取应用市场包名
     *
     * @return 市场包名
     */
    fun getMarketPackageName(context: Context): String? {
        // The vendor branches are tried in order and the first match wins. For example, when
        // RomUtil.isHonor() is true but isHarmonyOS() also returns true, the isHonor branch is
        // skipped and a later branch may still match. These branches do not check whether the
        // package is installed.
        var target: String? = null
        if (RomUtil.isLenovo() || RomUtil.isMotorola()) {
            target = "com.lenovo.leos.appstore"
        } else if (RomUtil.isHonor() && !isHarmonyOS()) {
            target = "com.hihonor.appmarket"
        } else if (RomUtil.isMiui() || RomUtil.isXiaomi() || RomUtil.isBlackShark()) {
            target = "com.xiaomi.market"
        } else if (RomUtil.isVivo()) {
            target = "com.bbk.appstore"
        } else if (RomUtil.isOppo()) {
            target = "com.oppo.market"
        } else if (isRealMeUI(context)) {
            target = "com.heytap.market"
        } else if (RomUtil.isOnePlus()) {
            target = "com.oneplus.market"
        } else if (RomUtil.isEmui() || RomUtil.isHuawei()) {
            target = "com.huawei.appmarket"
        }

        // With no vendor match, the first installed package in this fixed order is returned; if
        // none is installed the result is null.
        if (target == null) {
            val markets = arrayOf(
                "com.hihonor.appmarket",// 荣耀
                "com.huawei.appmarket",// 华为
                "com.xiaomi.market", // 小米
                "com.bbk.appstore", //vivo
                "com.oppo.market", // oppo
                "com.tencent.android.qqdownloader", // 应用宝
                "com.baidu.appsearch", // 百度助手
                "com.qihoo.appstore", // 360
                "com.pp.assistant", // PP助手
                "com.wandoujia.phoenix2", // 豌豆荚
                "com.lenovo.leos.appstore" // 乐商店
            )
            for (market in markets) {
                if (SystemUtils.isAppInstalled(context, market)) {
                    target = market
                    break
                }
            }
        }
        return target
    }
    
    /**
     * 判断鸿蒙
     *
     * @return true鸿蒙
     */
    fun isHarmonyOS(): Boolean {
        // Reflection keeps this usable where BuildEx does not exist: a missing class or method, or
        // any other throwable, gives false. Otherwise the brand text is compared without regard to
        // case, and a null brand also gives false.
        return try {
            val clz = Class.forName("com.huawei.system.BuildEx")
            "harmony".equals(clz.getMethod("getOsBrand").invoke(clz)?.toString(), ignoreCase = true)
        } catch (e: Throwable) {
            false
        }
    }

    fun isSysApp(context: Context, packageName: String): Boolean {
        return try {
            // A NameNotFoundException, meaning the package is absent, is reported as false; the
            // check itself only reads FLAG_SYSTEM from applicationInfo.flags.
            val packageInfo = context.packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS)
            packageInfo != null && (packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
        } catch (ex: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun navigateToAppMarket(activity: Activity) {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            val target = getMarketPackageName(activity)
            intent.data = Uri.parse("market://details?id=${activity.packageName}")
            // Installation is checked again because the vendor branches of getMarketPackageName
            // return a package without checking it.
            if (target != null && SystemUtils.isAppInstalled(activity, target)) {
                intent.setPackage(target)
            }
            //对于小米应用商店，可以使用http://app.mi.com/details?id=com.xiaomi.shop&ref=search
            activity.startActivity(intent)
        } catch (e: Throwable) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("http://app.mi.com/details?id=${activity.packageName}&ref=search")
                activity.startActivity(intent)
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * 跳转应用市场
     *
     * @param context         context
     * @param packageName     包名
     * @param publishedMarkets 上架的应用市场
     * @param detailUrl       应用详情页地址
     */
    fun navigateToAppMarket(context: Context, packageName: String?, publishedMarkets: String, detailUrl: String?) {
        try {
            // publishedMarkets is matched by substring, so one string such as "huawei,oppo" can
            // list several markets. An empty packageName or publishedMarkets throws here, which
            // sends control straight to the detailUrl fallback.
            if (packageName.isNullOrEmpty() || publishedMarkets.isEmpty()) {
                throw Exception("包名或上级应用市场为空")
            }
            val intent = Intent(Intent.ACTION_VIEW)
            var target: String? = null
            // A vendor branch is taken only if the app is also listed for that vendor. For
            // example, with publishedMarkets = "oppo" on a device where isVivo() is true, no
            // branch matches and the candidate scan runs. This first branch also accepts "huawei",
            // in line with the candidate list below, where "huawei" adds the hihonor package as
            // well.
            if (((RomUtil.isHonor() && !isHarmonyOS()) && (publishedMarkets.contains("honor") || publishedMarkets.contains("huawei")))) {
                target = "com.hihonor.appmarket" // 荣耀
            } else if (((RomUtil.isEmui() || RomUtil.isHuawei()) && publishedMarkets.contains("huawei"))) {
                target = "com.huawei.appmarket" // 华为
            } else if (((RomUtil.isMiui() || RomUtil.isXiaomi() || RomUtil.isBlackShark()) && publishedMarkets.contains("xiaomi"))) {
                target = "com.xiaomi.market" // 小米
            } else if ((RomUtil.isVivo() && publishedMarkets.contains("vivo"))) {
                target = "com.bbk.appstore" // vivo
            } else if ((RomUtil.isOppo() && publishedMarkets.contains("oppo"))) {
                target = "com.oppo.market" // oppo
            } else if (isRealMeUI(context) && publishedMarkets.contains("oppo")) {
                target = "com.heytap.market" // oppo
            } else if ((RomUtil.isOnePlus() && publishedMarkets.contains("oppo"))) {
                target = "com.oneplus.market" // oppo
            } else if (((RomUtil.isLenovo() || RomUtil.isMotorola()) && publishedMarkets.contains("lenovo"))) {
                target = "com.lenovo.leos.appstore" // 乐商店
            }
            if (target == null) {
                // Candidates are added in keyword order and may repeat; for example "honor,huawei"
                // adds com.hihonor.appmarket twice, which only repeats a check. The first
                // installed candidate wins.
                val candidates = ArrayList<String>()
                if (publishedMarkets.contains("honor")) {
                    candidates.add("com.hihonor.appmarket") // 荣耀
                }
                if (publishedMarkets.contains("huawei")) {
                    candidates.add("com.huawei.appmarket") // 华为
                    candidates.add("com.hihonor.appmarket") // 荣耀
                }
                if (publishedMarkets.contains("xiaomi")) {
                    candidates.add("com.xiaomi.market") // 小米
                }
                if (publishedMarkets.contains("vivo")) {
                    candidates.add("com.bbk.appstore") // vivo
                }
                if (publishedMarkets.contains("oppo")) {
                    candidates.add("com.oppo.market") // oppo
                    candidates.add("com.heytap.market") // oppo（realme）
                    candidates.add("com.oneplus.market") // oneplus（oppo）
                }
                if (publishedMarkets.contains("tencent")) {
                    candidates.add("com.tencent.android.qqdownloader") // 应用宝
                }
                if (publishedMarkets.contains("baidu")) {
                    candidates.add("com.baidu.appsearch") // 百度助手
                }
                if (publishedMarkets.contains("wandoujia")) {
                    candidates.add("com.wandoujia.phoenix2") // 豌豆荚
                }
                if (publishedMarkets.contains("pp")) {
                    candidates.add("com.pp.assistant") // PP助手
                }
                if (publishedMarkets.contains("lenovo")) {
                    candidates.add("com.lenovo.leos.appstore") // 乐商店
                }
                if (publishedMarkets.contains("qihu360")) {
                    candidates.add("com.qihoo.appstore") // 360
                }
                for (market in candidates) {
                    if (SystemUtils.isAppInstalled(context, market)) {
                        target = market
                        break
                    }
                }
            }
            intent.data = Uri.parse("market://details?id=$packageName")
            if (target != null && SystemUtils.isAppInstalled(context, target)) {
                intent.setPackage(target)
            }
            context.startActivity(intent)
        } catch (e: Throwable) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(detailUrl)
                context.startActivity(intent)
            } catch (ignored: Throwable) {
            }
        }
    }
}
