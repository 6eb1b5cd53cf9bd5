/*
 * Keeps the app's server configuration as a cached JSON document and fills in its ad data,
 * app-wide settings and recommended-app list. `load` first restores everything from cached
 * strings, then builds the ad provider, and (unless told otherwise) calls `pull` to refresh each
 * part in the background. `getConfig` and `getRecommendApps` try a fixed list of mirror addresses
 * one at a time until one answers with usable JSON. Their results are written back to storage. The
 * shared `appConfig` field is reassigned by `load` and patched by asynchronous callbacks, so
 * readers such as `canAdShow` or `needForceUpdateApp` see whatever has arrived so far.
 */
package com.torberio.usbd.model

import android.os.Looper
import cn.wandersnail.ad.core.AdData
import cn.wandersnail.ad.core.AdPlatform
import cn.wandersnail.ad.core.AdProvider
import cn.wandersnail.ad.core.AdUtil
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.EasyHttp
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.http.converter.StringResponseConverter
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.AppUniversal
import cn.wandersnail.internal.api.entity.resp.VersionInfo
import cn.wandersnail.internal.entity.AppConfig
import cn.wandersnail.internal.entity.RecommendApp
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.AppInfoUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torberio.usbd.UsbMyApp
import com.torberio.usbd.util.UsbUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLEncoder
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @Description: 服务器配置帮助类
 */
object UsbAppConfigHelper {
    private const val MMKV_KEY_AD_DATA = "app_config::ad_data"
    private const val MMKV_KEY_APP_CONFIG = "app_config::config"
    private const val MMKV_KEY_LAST_CHANNEL = "app_config::last_channel"
    private const val MMKV_KEY_RECOMMEND_APPS = "app_config::recommend_apps"
    /**
     * Null until a cached config string parses; `load` replaces it wholesale, while callbacks from
     * `pull` only set its `universal`, `ad` and `recommendApps` fields, so those updates are
     * dropped while it is null.
     */
    var appConfig: AppConfig? = null
    /**
     * Fallback order matters: `getConfig` moves to the next entry only after the previous one
     * errors, returns an empty or failed body, fails to parse, or lacks `policyUrl`.
     */
    private val configUrls = arrayOf(
        "https://mirror-a.example/app-config/raw/master/usbdebug/config3.json",
        "https://mirror-b.example/app-config/raw/master/usbdebug/config3.json",
        "https://mirror-c.example/app-config/raw/master/usbdebug/config3.json"
    )
    /**
     * Tried in the same order by `getRecommendApps`, which accepts the first body that parses to a
     * non-empty list.
     */
    private val recommendAppsUrls = arrayOf(
        "https://mirror-a.example/app-config/raw/master/ads/recommend_apps2.json",
        "https://mirror-b.example/app-config/raw/master/ads/recommend_apps2.json",
        "https://mirror-c.example/app-config/raw/master/ads/recommend_apps2.json"
    )

    /**
     * Prefers the list stored under `MMKV_KEY_RECOMMEND_APPS` and falls back to the list inside
     * `appConfig` when the stored one is missing, unparseable or empty.
     */
    private fun loadRecommendApps(): List<RecommendApp> {
        var recommendApps = UsbMyApp.instance.getMMKV().decodeString(MMKV_KEY_RECOMMEND_APPS)?.let {
            try {
                Gson().fromJson<List<RecommendApp>>(it, object : TypeToken<List<RecommendApp>>() {}.type)
                    .also {
                        Logger.d("AppConfig", "RecommendApp配置加载成功")
                    }
            } catch (e: Exception) {
                Logger.e(
                    "AppConfig",
                    "RecommendApp配置加载失败：${e.message ?: e::class.java.name}"
                )
                // A parse failure yields null here, so the fallback below still applies.
                null
            }
        }
        if (recommendApps.isNullOrEmpty()) {
            recommendApps = appConfig?.recommendApps
        }
        val result = mutableListOf<RecommendApp>()
        // Web entries need a non-empty `detailUrl`; other entries need a package name that is
        // neither this app's own nor listed in `notRecommendApps`; entries with neither are
        // dropped.
        recommendApps?.forEach {
            if (it.webApp == true && !it.detailUrl.isNullOrEmpty()) {
                result.add(it)
            } else if (!it.packageName.isNullOrEmpty()) {
                if (it.packageName != UsbMyApp.instance.packageName
                    && appConfig?.notRecommendApps?.contains(it.packageName) != true
                ) {
                    result.add(it)
                }
            }
        }
        // Orders by the `sort` field ascending; `sortBy` is stable, so entries with equal values
        // keep their input order.
        result.sortBy {
            it.sort
        }
        return result
    }

    /**
     * Returns null instead of throwing, so callers invoke their callback only for data that
     * parsed.
     */
    private fun parseAdData(data: String): AdData? {
        return try {
            UsbMyApp.gson.fromJson(data, AdData::class.java).apply {
                Logger.d("AppConfig", "解析服务器广告数据 = ${UsbMyApp.gson.toJson(this)}")
            }
        } catch (e: Throwable) {
            Logger.e(
                "AppConfig",
                "服务器广告数据解析失败：${e.message ?: e::class.java.simpleName}"
            )
            null
        }
    }

    /**
     * Recursive search over `urls` starting at `index`. Each failure moves on to `index + 1`, and
     * `callback(null)` fires once the list is exhausted. For example, if mirror 0 errors and
     * mirror 1 returns JSON without `policyUrl`, mirror 2's body is the one passed on. The
     * callback receives the raw string, not the parsed object.
     */
    private fun getConfig(index: Int, urls: Array<String>, callback: (String?) -> Unit) {
        if (index >= urls.size) {
            callback(null)
            return
        }
        val config = Configuration()
        // A five-unit call timeout bounds how long each mirror can hold up the fallback chain.
        config.callTimeout = 5
        EasyHttp.getRequester()
            .setConfiguration(config)
            .setUrl(urls[index])
            .setConverter(StringResponseConverter())
            .enqueue(object : RequestCallback<String> {
                override fun onError(t: Throwable) {
                    getConfig(index + 1, urls, callback)
                }

                override fun onResponse(
                    response: Response<ResponseBody>,
                    successBody: String?,
                    errorBody: ResponseBody?
                ) {
                    if (successBody != null && successBody.isNotEmpty() && response.isSuccessful) {
                        try {
                            val config = UsbMyApp.gson.fromJson(successBody, AppConfig::class.java)
                            // A config without `policyUrl` counts as unusable and falls through to
                            // the next mirror.
                            if (config?.policyUrl == null) {
                                getConfig(index + 1, urls, callback)
                                return
                            }
                            Logger.d("AppConfig", "配置获取成功，来源 = ${urls[index]}")
                            callback(successBody)
                            return
                        } catch (e: Exception) {
                            // 解析失败则尝试下一个地址
                        }
                    }
                    // Reached for empty, unsuccessful or unparseable responses; the catch above
                    // falls through to here as well.
                    getConfig(index + 1, urls, callback)
                }
            })
    }

    /**
     * Same mirror-fallback pattern as `getConfig`, but the acceptance rule is a non-empty
     * `RecommendApp` list.
     */
    private fun getRecommendApps(index: Int, urls: Array<String>, callback: (String?) -> Unit) {
        if (index >= urls.size) {
            callback(null)
            return
        }
        val config = Configuration()
        config.callTimeout = 5
        EasyHttp.getRequester()
            .setConfiguration(config)
            .setUrl(urls[index])
            .setConverter(StringResponseConverter())
            .enqueue(object : RequestCallback<String> {
                override fun onError(t: Throwable) {
                    getRecommendApps(index + 1, urls, callback)
                }

                override fun onResponse(
                    response: Response<ResponseBody>,
                    successBody: String?,
                    errorBody: ResponseBody?
                ) {
                    if (successBody != null && successBody.isNotEmpty() && response.isSuccessful) {
                        try {
                            val apps = Gson().fromJson<List<RecommendApp>>(successBody, object : TypeToken<List<RecommendApp>>() {}.type)
                            if (!apps.isNullOrEmpty()) {
                                callback(successBody)
                                return
                            }
                        } catch (e: Exception) {
                            // 解析失败则尝试下一个地址
                        }
                    }
                    getRecommendApps(index + 1, urls, callback)
                }
            })
    }

    /**
     * 检查广告平台是否可用
     */
    private fun isAdPlatformAvailable(platform: String?): Boolean {
        if (platform == null) return false
        return appConfig?.availableAdPlatform?.let {
            // Looks up the comma-separated list for the current channel, else the `"default"`
            // entry; with neither present, the result is false. For example, with
            // `{"default":"a,b"}` and platform `b`, the result is true.
            val platforms = it[AppInfoUtil.getChannel()] ?: it["default"]?: return@let false
            // Matching is exact per token, with no trimming, so a list written as `a, b` does not
            // match `b`.
            platforms.split(",").any {
                it == platform
            }
        } == true
    }

    /**
     * 加载配置
     */
    fun load(update: Boolean = true) {
        // A channel change clears the app-universal timestamp, so the next
        // `loadAppUniversal(false)` is not held back by the 30-minute window.
        if (UsbMyApp.instance.getMMKV().decodeString(MMKV_KEY_LAST_CHANNEL, "")!! != AppInfoUtil.getChannel()) {
            UsbMyApp.instance.getMMKV().remove("last_get_app_universal_millis")
        }
        UsbMyApp.instance.getMMKV().encode(MMKV_KEY_LAST_CHANNEL, AppInfoUtil.getChannel())
        // 读取AppConfig
        UsbMyApp.instance.getMMKV().decodeString(MMKV_KEY_APP_CONFIG)?.let {
            try {
                appConfig = UsbMyApp.gson.fromJson(it, AppConfig::class.java)
                // The API base URL is only overridden when the config supplies a non-empty one.
                if (appConfig != null && !appConfig!!.baseUrl.isNullOrEmpty()) {
                    Api.instance().baseUrl = appConfig!!.baseUrl!!
                }
                appConfig?.recommendApps = loadRecommendApps()
                // Passing `true` makes both loaders work from cache here. Fresh data comes later
                // through `pull`.
                loadAppUniversal(true) { appUniversal ->
                    appConfig?.universal = appUniversal
                }
                loadAdData(true) { ad: AdData ->
                    appConfig?.ad = ad
                }
                // `createAdProvider` is always run on the main thread, either by posting it or by
                // calling it directly.
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        createAdProvider()
                    }
                } else {
                    createAdProvider()
                }
            } catch (e: Exception) {
                // Even when the cached config is broken, an ad provider creation attempt still
                // happens; the bad cache entry is then deleted so the next load starts clean.
                createAdProvider()
                UsbMyApp.instance.getMMKV().removeValueForKey(MMKV_KEY_APP_CONFIG)
                Logger.e(
                    "AppConfig",
                    "配置加载失败：${e.message ?: e::class.java.name}"
                )
            }
            // Privacy links are updated only on the cached-config path, using the config's channel
            // maps or the built-in defaults.
            PrivacyMgr.setUserAgreementUrl(getUserAgreementUrl())
            PrivacyMgr.setPolicyUrl(getPolicyUrl())
        } ?: run {
            // With no cached config, `appConfig` stays null, so this call creates no provider;
            // `saveConfig` later retries through `load(false)`.
            createAdProvider()
        }
        if (update) {
            pull()
        }
    }

    /**
     * 从服务器加载广告数据
     */
    private fun loadAdData(useCache: Boolean, callback: (ad: AdData) -> Unit) {
        // `decodeLong` returns 0 when the key is absent, which makes the elapsed-time check pass
        // on first run.
        val lastGetTimeMillis = UsbMyApp.instance.getMMKV().decodeLong("last_get_ad_data_millis")
        // Fetches from the server only when `useCache` is false and at least 30 × 60 × 1000 =
        // 1,800,000 ms have passed since the last attempt. Otherwise the stored JSON is parsed.
        val fromServer = System.currentTimeMillis() - lastGetTimeMillis >= 30 * 60 * 1000 && !useCache
        if (fromServer) {
            Api.instance().getAdData(object : RespDataCallback<Map<String, Any>> {
                override fun onResponse(
                    success: Boolean,
                    code: Int,
                    msg: String,
                    data: Map<String, Any>?
                ) {
                    // The timestamp is stored on every response, successful or not, so a failed
                    // fetch also waits out the 30-minute window.
                    UsbMyApp.instance.getMMKV().encode("last_get_ad_data_millis", System.currentTimeMillis())
                    if (success && !data.isNullOrEmpty()) {
                        val json = UsbMyApp.gson.toJson(data)
                        Logger.d("AppConfig", "服务器广告数据 = $json")
                        // The re-serialized map is cached so the cache branch below can parse it
                        // with `parseAdData` later.
                        UsbMyApp.instance.getMMKV().encode(MMKV_KEY_AD_DATA, json)
                        parseAdData(json)?.let {
                            callback(it)
                        }
                    } else {
                        Logger.e("AppConfig", "服务器广告数据获取失败：$msg")
                    }
                }
            })
        } else {
            // With nothing cached, an empty string is parsed; `parseAdData` then yields no usable
            // data and the callback does not run.
            val json = UsbMyApp.instance.getMMKV().decodeString(MMKV_KEY_AD_DATA, "")!!
            parseAdData(json)?.let {
                callback(it)
            }
        }
    }

    /**
     * 从服务器加载App配置
     */
    private fun loadAppUniversal(useCache: Boolean, callback: (app: AppUniversal) -> Unit) {
        val lastGetTimeMillis = UsbMyApp.instance.getMMKV().decodeLong("last_get_app_universal_millis")
        // `cache` is true when the last fetch was under 30 minutes ago or the caller asked for
        // cache; `!cache` is what gets passed to `getAppConfig`.
        val cache = System.currentTimeMillis() - lastGetTimeMillis < 30 * 60 * 1000 || useCache
        Api.instance().getAppConfig(!cache, object : RespDataCallback<AppUniversal> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: AppUniversal?) {
                // The timestamp advances only for calls made with `!cache` true, so cached calls
                // never extend the window.
                if (!cache) {
                    UsbMyApp.instance.getMMKV().encode("last_get_app_universal_millis", System.currentTimeMillis())
                }
                if (data != null) {
                    callback(data)
                    Logger.d("AppConfig", "服务器App配置 = ${UsbMyApp.gson.toJson(data)}")
                } else {
                    Logger.e("AppConfig", "服务器App配置获取失败：$msg")
                }
            }
        })
    }

    /**
     * Starts four independent asynchronous requests; their callbacks may finish in any order and
     * each patches only its own part of the state.
     */
    private fun pull() {
        getConfig(0, configUrls) {
            if (it != null) {
                // A newly fetched config is only persisted here; `appConfig` in memory is replaced
                // only if `saveConfig` triggers `load(false)`.
                saveConfig(it)
            }
        }
        loadAppUniversal(false) { appUniversal ->
            appConfig?.universal = appUniversal
        }
        loadAdData(false) { ad: AdData ->
            appConfig?.ad = ad
        }
        getRecommendApps(0, recommendAppsUrls) {
            if (it != null) {
                // The raw list is stored first so that `loadRecommendApps` reads it back from
                // storage rather than using the list inside the config.
                UsbMyApp.instance.getMMKV().encode(MMKV_KEY_RECOMMEND_APPS, it)
                appConfig?.recommendApps = loadRecommendApps()
            }
        }
    }

    /**
     * Persists the raw config JSON for the next `load`.
     */
    private fun saveConfig(data: String) {
        UsbMyApp.instance.getMMKV().encode(MMKV_KEY_APP_CONFIG, data)
        // 有首次加载配置的情况
        if (UsbMyApp.instance.adProvider == null) {
            // Passing `false` reloads from storage without starting another `pull`, which would
            // otherwise repeat the network round.
            load(false)
        }
    }

    /**
     * 能否显示广告
     */
    fun canAdShow(): Boolean = !UsbUtils.isVip && appConfig?.universal?.canShowAd ?: false

    /**
     * Builds the ad provider at most once, only after the privacy policy is agreed to and only
     * when ad data exists. It adjusts each account's `enabled` flag beforehand.
     */
    fun createAdProvider() {
        with(UsbMyApp.instance) {
            if (adProvider == null && policyAgreed) {
                if (appConfig?.ad != null) {
                    appConfig?.ad?.accounts?.forEach {
                        // 调试模式的华为渠道只启用华为广告，其余情况下满足条件的平台保持原状，否则禁用
                        it.enabled = if (isDebugMode && AppInfoUtil.getChannel(this) == "huawei") {
                            // In debug mode on that single channel, every account other than the
                            // `AdPlatform.HUAWEI` one is disabled.
                            it.platform == AdPlatform.HUAWEI.value
                        } else if ((it.platform != AdPlatform.HUAWEI.value || AdUtil.isSupportHuaweiAd(this))
                            && (AppInfoUtil.getVersionCode(this) < appConfig!!.universal?.versionOnMarket ?: 0 || isAdPlatformAvailable(it.platform))
                        ) {
                            // Skips the assignment, leaving the account's current `enabled` value.
                            // This happens when the app's version is below `versionOnMarket` (e.g.
                            // 5 < 6) or the platform is listed by `isAdPlatformAvailable`.
                            return@forEach
                        } else {
                            false
                        }
                    }
                    adProvider = run {
                        AdProvider(
                            this,
                            UsbMyApp.instance.getMMKV(),
                            this,
                            appConfig?.ad!!,
                            AppInfoUtil.getChannel()
                        )
                    }
                }
            }
        }
    }

    /**
     * 获取最新安装应用信息
     */
    fun getNewestApkInfo(): VersionInfo? {
        // Null when no app-universal data has arrived yet.
        return appConfig?.universal?.updateInfo
    }

    /**
     * Starts from a built-in address chosen by channel group with the URL-encoded app name
     * appended. A config entry for the current channel, or else its `"default"` entry, replaces
     * it.
     */
    fun getPolicyUrl(): String {
        var url =
            "${if (when (AppInfoUtil.getChannel()) {
                    "tencent", "huawei", "aliapp" -> true
                    else -> false
                }
            ) "https://www.policy-cn.example/policy/usbdebug/index.html?n="
            else "https://www.policy-intl.example/policy/usbdebug/index.html?n="}${
                URLEncoder.encode(
                    AppInfoUtil.getAppName().toString(),
                    "UTF-8"
                )
            }"
        appConfig?.policyUrl?.let {
            url = it[AppInfoUtil.getChannel()] ?: it["default"] ?: url
        }
        return url
    }

    /**
     * Unlike `getPolicyUrl`, there is no built-in fallback, so this returns null without a config
     * or a matching key.
     */
    fun getUserAgreementUrl(): String? {
        var url: String? = null
        appConfig?.agreementUrl?.let {
            url = it[AppInfoUtil.getChannel()] ?: it["default"]
        }
        return url
    }

    /**
     * 应用市场有新版本
     */
    fun marketHasNew(): Boolean {
        // True only when `versionOnMarket` is present and greater than the installed version code;
        // false while no universal data is loaded.
        return appConfig?.universal?.let {
            val version = it.versionOnMarket
            version != null && AppInfoUtil.getVersionCode(UsbMyApp.instance) < version
        } ?: false
    }

    /**
     * 是否需要强制更新应用
     */
    fun needForceUpdateApp(): Boolean {
        // Missing numbers count as 0. Example: installed 10 with `updateInfo` version 12 marked
        // `force` gives true; `minVersion` 11 with `versionOnMarket` 12 also gives true, but with
        // `versionOnMarket` absent (0) the second condition fails.
        return appConfig?.universal?.let {
            val minVersion = it.minVersion ?: 0
            val versionOnMarket = it.versionOnMarket ?: 0
            val latestVersion = it.updateInfo?.versionCode ?: 0
            val currVersion = AppInfoUtil.getVersionCode(UsbMyApp.instance)
            (currVersion < latestVersion && it.updateInfo?.force == true)
                    || (minVersion > currVersion && versionOnMarket > currVersion)
        } ?: false
    }
}
