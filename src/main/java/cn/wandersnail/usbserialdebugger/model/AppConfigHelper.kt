/*
 * Loads the app configuration cached in MMKV at startup, applies its base URL and privacy links,
 * and then refreshes the configuration from remote sources in the background. load parses the
 * cached JSON into appConfig and fills in recommended apps, universal settings and ad data from
 * their caches. It then creates the ad provider on the main thread, and pull fetches all four
 * sources again. A fetched config file is only stored, and it is parsed by a second load(false)
 * only while no ad provider exists. The appConfig object is shared state that callbacks update in
 * place, so any update is dropped while appConfig is null.
 */
package cn.wandersnail.usbserialdebugger.model

import android.os.Looper
import cn.wandersnail.ad.core.AdData
import cn.wandersnail.ad.core.AdProvider
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.commons.util.SystemUtils
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.EasyHttp
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.http.converter.StringResponseConverter
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.AppUniversal
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.api.entity.resp.VersionInfo
import cn.wandersnail.internal.entity.RecommendApp
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.entity.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.ResponseBody
import retrofit2.Response
import java.net.URLEncoder

object AppConfigHelper {
    //从服务器配置文件解析出的应用配置
    var appConfig: AppConfig? = null
    private const val MMKV_KEY_APP_CONFIG = "app_config::config"
    private const val MMKV_KEY_LAST_CHANNEL = "app_config::last_channel"
    private const val MMKV_KEY_RECOMMEND_APPS = "app_config::recommend_apps"
    private const val MMKV_KEY_AD_DATA = "app_config::ad_data"
    private const val CONFIG_URL = "https://config.example/app-config/raw/master/zengusbdebug/config3.json"
    private const val RECOMMEND_APPS_URL = "https://config.example/app-config/raw/master/ads/recommend_apps.json"

    /**
     * The callback runs only for a successful status with a non-empty body. Errors and empty
     * bodies are ignored, so callers get no failure signal and simply keep their cached data.
     */
    private fun enqueueGetRequest(url: String, callback: (response: String) -> Unit) {
        EasyHttp.getRequester().setConfiguration(Configuration().apply {
            callTimeout = 5
        }).setUrl(url).setConverter(StringResponseConverter()).enqueue(object : RequestCallback<String> {
            override fun onError(t: Throwable) {
            }

            override fun onResponse(response: Response<ResponseBody>, result: String?, raw: ResponseBody?) {
                if (response.isSuccessful && !result.isNullOrEmpty()) {
                    callback(result)
                }
            }
        })
    }

    fun load(fetchRemote: Boolean = true) {
        val lastChannel = MMKV.defaultMMKV().decodeString(MMKV_KEY_LAST_CHANNEL, "")!!
        // The stored channel defaults to an empty string. A first run or a channel switch clears
        // the universal-config timestamp, so the next non-cached loadAppUniversal is not held back
        // by the 30-minute window.
        if (lastChannel != AppInfoUtil.getChannel()) {
            //渠道变化时清除上次获取App配置的时间
            MMKV.defaultMMKV().remove("last_get_app_universal_millis")
        }
        // Saved after the comparison so that the next launch compares against the current channel.
        MMKV.defaultMMKV().encode(MMKV_KEY_LAST_CHANNEL, AppInfoUtil.getChannel())
        //首先加载本地缓存的配置
        val cachedConfigStr = MMKV.defaultMMKV().decodeString(MMKV_KEY_APP_CONFIG)
        if (cachedConfigStr != null) {
            try {
                appConfig = MyApplication.gson.fromJson(cachedConfigStr, AppConfig::class.java)
                appConfig?.baseUrl?.let {
                    if (it.isNotEmpty()) {
                        Api.instance().setBaseUrl(it)
                    }
                }
                // loadRecommendApps falls back to appConfig.recommendApps and filters with
                // appConfig.notRecommendApps, so appConfig must be assigned first.
                appConfig?.recommendApps = loadRecommendApps()
                loadAppUniversal(true) {
                    appConfig?.universal = it
                }
                // With useCache true, this reads the stored ad string and runs the callback
                // synchronously, so appConfig.ad is already set when createAdProvider runs below.
                loadAdData(true) {
                    appConfig?.ad = it
                }
                //在主线程创建广告提供者
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    AndroidSchedulers.mainThread().scheduleDirect { createAdProvider() }
                } else {
                    createAdProvider()
                }
            } catch (e: Exception) {
                createAdProvider()
                // Removing the cached string stops the next load from failing on the same JSON.
                // appConfig keeps whatever value it held before the failed parse.
                MMKV.defaultMMKV().removeValueForKey(MMKV_KEY_APP_CONFIG)
                Logger.e("AppConfig","配置加载失败：${e.message ?: e.javaClass.name}")
            }
            // Runs whether parsing succeeded or not, using whatever appConfig holds. Without a
            // cached config, these URLs are not set.
            PrivacyMgr.setUserAgreementUrl(getUserAgreementUrl())
            PrivacyMgr.setPolicyUrl(getPolicyUrl())
        } else {
            createAdProvider()
        }
        //从服务器获取一次新的配置信息
        if (fetchRemote) {
            pull()
        }
    }

    private fun loadAdData(useCache: Boolean, callback: (AdData) -> Unit) {
        val lastGetMillis = MMKV.defaultMMKV().decodeLong("last_get_ad_data_millis")
        // The fetch happens only when useCache is false and at least 30 minutes (1,800,000 ms)
        // have passed. For example, a fetch 20 minutes ago gives 1,200,000, so the cached copy is
        // used. A missing timestamp decodes as 0, which always passes the check.
        val update = System.currentTimeMillis() - lastGetMillis >= 30 * 60 * 1000 && !useCache
        if (update) {
            Api.instance().getAdData(object : RespDataCallback<Map<String, Any>> {
                override fun onResponse(success: Boolean, code: Int, msg: String, data: Map<String, Any>?) {
                    // The timestamp is written even when the request fails, so a failed fetch also
                    // blocks retries for 30 minutes.
                    MMKV.defaultMMKV().encode("last_get_ad_data_millis", System.currentTimeMillis())
                    if (success && data != null && data.isNotEmpty()) {
                        val str = MyApplication.gson.toJson(data)
                        Logger.d("AppConfig", "服务器广告数据 = $str")
                        MMKV.defaultMMKV().encode(MMKV_KEY_AD_DATA, str)
                        parseAdData(str)?.let(callback)
                    } else {
                        Logger.e("AppConfig", "服务器广告数据获取失败：$msg")
                    }
                }
            })
        } else {
            // If parseAdData fails it returns null, and the callback is not invoked.
            val str = MMKV.defaultMMKV().decodeString(MMKV_KEY_AD_DATA, "")!!
            parseAdData(str)?.let(callback)
        }
    }

    private fun loadAppUniversal(useCache: Boolean, callback: (AppUniversal) -> Unit) {
        val lastGetMillis = MMKV.defaultMMKV().decodeLong("last_get_app_universal_millis")
        //缓存30分钟
        val readCache = !(System.currentTimeMillis() - lastGetMillis >= 30 * 60 * 1000 && !useCache)
        Api.instance().getAppConfig(!readCache, object : RespDataCallback<AppUniversal> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: AppUniversal?) {
                if (!readCache) {
                    MMKV.defaultMMKV().encode("last_get_app_universal_millis", System.currentTimeMillis())
                }
                // The callback runs whenever data is non-null, regardless of the success flag.
                if (data != null) {
                    callback(data)
                    Logger.d("AppConfig", "服务器App配置 = ${MyApplication.gson.toJson(data)}")
                } else {
                    Logger.e("AppConfig", "服务器App配置获取失败：$msg")
                }
            }
        })
    }

    /**
     * Always returns a list, never null. Entries with an empty package name, this app's own
     * package, or a package listed in notRecommendApps are dropped.
     */
    internal fun loadRecommendApps(): List<RecommendApp> {
        var recommendApps: List<RecommendApp>? = null
        val json = MMKV.defaultMMKV().decodeString(MMKV_KEY_RECOMMEND_APPS)
        if (json != null) {
            try {
                recommendApps = Gson().fromJson(json, object : TypeToken<List<RecommendApp>>() {}.type)
                Logger.d("AppConfig", "RecommendApp配置加载成功")
            } catch (e: Exception) {
                Logger.e("AppConfig", "RecommendApp配置加载失败：${e.message ?: e.javaClass.name}")
            }
        }
        // The fallback applies when the stored list is missing, unparsable or empty.
        if (recommendApps.isNullOrEmpty()) {
            recommendApps = appConfig?.recommendApps
        }
        val lastRecommendApps = ArrayList<RecommendApp>()
        if (!recommendApps.isNullOrEmpty()) {
            for (recommendApp in recommendApps) {
                if (!recommendApp.packageName.isNullOrEmpty()) {
                    if (recommendApp.packageName != MyApplication.instance.packageName) {
                        if (appConfig?.notRecommendApps?.contains(recommendApp.packageName) != true) {
                            lastRecommendApps.add(recommendApp)
                        }
                    }
                }
            }
        }
        // sortedBy is stable, so entries with equal sort values keep their stored order.
        return lastRecommendApps.sortedBy { it.sort }
    }

    internal fun parseAdData(str: String): AdData? {
        // Any Throwable during parsing is logged and turned into null, so callers only need a null
        // check.
        return try {
            MyApplication.gson.fromJson(str, AdData::class.java).also {
                Logger.d("AppConfig", "解析服务器广告数据 = ${MyApplication.gson.toJson(it)}")
            }
        } catch (t: Throwable) {
            Logger.e("AppConfig", "服务器广告数据解析失败：${t.message ?: t.javaClass.simpleName}")
            null
        }
    }

    /**
     * The four requests run independently and may finish in any order, and each callback updates
     * only its own part of appConfig.
     */
    private fun pull() {
        //从git仓库下载app配置信息
        enqueueGetRequest(CONFIG_URL) { response ->
            saveConfig(response)
        }
        loadAppUniversal(false) {
            appConfig?.universal = it
        }
        loadAdData(false) {
            appConfig?.ad = it
        }
        enqueueGetRequest(RECOMMEND_APPS_URL) { response ->
            MMKV.defaultMMKV().encode(MMKV_KEY_RECOMMEND_APPS, response)
            // The raw response is stored first, because loadRecommendApps reads the list back from
            // MMKV.
            appConfig?.recommendApps = loadRecommendApps()
        }
    }

    internal fun saveConfig(response: String) {
        MMKV.defaultMMKV().encode(MMKV_KEY_APP_CONFIG, response)
        if (MyApplication.instance.adProvider == null) {
            // Passing false stops load from calling pull again, which would otherwise loop. Once a
            // provider exists, the new config takes effect only on the next load.
            load(false)
        }
    }

    fun canAdShow(): Boolean {
        // Missing user info or a missing expiration time becomes 0. For example, a VIP that
        // expires in one hour gives dt = 3,600,000, which hides ads. An expired or absent VIP
        // shows ads only if canShowAd is true.
        val vipExpireMillis = Api.cache().get(UserDetailInfo::class.java)?.vipInfo?.expirationTime?.time ?: 0
        val dt = vipExpireMillis - System.currentTimeMillis()
        return dt <= 0 && appConfig?.universal?.canShowAd == true
    }

    //同意隐私政策且有广告配置时才创建广告提供者
    fun createAdProvider() {
        val app = MyApplication.instance
        // An existing provider is never replaced here, even when newer ad data arrives later.
        if (app.adProvider == null && app.policyAgreed) {
            appConfig?.ad?.let { adData ->
                app.adProvider = AdProvider(app, app, adData, AppInfoUtil.getChannel(), SystemUtils.isRunInDebug(app))
            }
        }
    }

    fun getNewestApkInfo(): VersionInfo? {
        return appConfig?.universal?.updateInfo
    }

    /**
     * For example, on the channel "xiaomi" with policyUrl {"default": X}, X is returned. Without
     * policyUrl, the hard-coded non-listed-channel URL is used, with the URL-encoded app name
     * appended.
     */
    fun getPolicyUrl(): String {
        //部分渠道使用另一个隐私政策地址，配置中有对应渠道的地址时优先使用配置
        return when (AppInfoUtil.getChannel()) {
            "huawei", "aliapp", "tencent" -> {
                val appName = URLEncoder.encode("${AppInfoUtil.getAppName()}", "UTF-8")
                "https://www.site-one.example/policy/usbdebug/index.html?n=$appName"
            }
            else -> {
                val appName = URLEncoder.encode("${AppInfoUtil.getAppName()}", "UTF-8")
                "https://www.site-two.example/policy/usbdebug/index.html?n=$appName"
            }
        }.let { default ->
            appConfig?.policyUrl?.let { policy ->
                policy[AppInfoUtil.getChannel()] ?: policy["default"] ?: default
            } ?: default
        }
    }

    /**
     * Returns null when there is no agreementUrl map or when neither the channel key nor "default"
     * is present.
     */
    fun getUserAgreementUrl(): String? {
        return appConfig?.agreementUrl?.let {
            it[AppInfoUtil.getChannel()] ?: it["default"]
        }
    }

    fun needForceUpdateApp(): Boolean {
        val newestInfo = getNewestApkInfo() ?: return false
        val versionCode = newestInfo.versionCode ?: return false
        // For example, installed version 10 and newest version 12 with force true gives true. A
        // null force counts as false.
        return AppInfoUtil.getVersionCode() < versionCode && newestInfo.force == true
    }
}
