/*
 * Keeps one shared AppConfig in memory, first rebuilt in load() from a JSON copy in MMKV and then
 * refreshed from the server. Ad data and app-universal settings are fetched separately, and each
 * result is written into appConfig before the whole object is saved again. Fetches are throttled
 * to once per 30 minutes through timestamps in MMKV, except in debug mode. The query methods read
 * appConfig.universal, so they return false or null until load() has filled it. createAdProvider
 * builds the ad provider once, after the policy is agreed, and first disables accounts whose
 * platform cannot be used.
 */
package com.torberio.usbd.model

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdData
import cn.wandersnail.ad.core.AdPlatform
import cn.wandersnail.ad.core.AdProvider
import cn.wandersnail.ad.core.AdUtil
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.AppUniversal
import cn.wandersnail.internal.api.entity.resp.VersionInfo
import cn.wandersnail.internal.entity.AppConfig
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.internal.utils.AppInfoUtil
import com.torberio.usbd.MyApp
import com.torberio.usbd.util.Utils
import org.json.JSONObject

/**
 * 应用配置工具。分别从本地和服务器获取广告数据和App配置数据。
 */
object AppConfigHelper {
    /**
     * The serialized AppConfig and the raw ad-data JSON are stored under separate keys, so each
     * section can be restored on its own.
     */
    private const val MMKV_KEY_APP_CONFIG = "app_config::config"
    private const val MMKV_KEY_AD_DATA = "app_config::ad_data"
    // 配置
    var appConfig: AppConfig? = null

    private fun loadAdData(useCache: Boolean, callback: (AdData) -> Unit) {
        // MMKV's decodeLong gives 0 for a key that was never written, so the first run counts as
        // elapsed.
        val elapsedTime = System.currentTimeMillis() - MyApp.getMMKV().decodeLong("last_get_ad_data_millis")
        // 超过30分钟从服务器获取
        if ((elapsedTime >= 30 * 60 * 1000 && !useCache) || MyApp.instance.isDebugMode) {
            // The server is asked only when at least 1,800,000 ms have passed and useCache is
            // false, or always in debug mode; with useCache=true and debug off it never fetches.
            Api.instance().getAdData(object : RespDataCallback<Map<String, Any>> {
                override fun onResponse(
                    success: Boolean,
                    code: Int,
                    msg: String,
                    data: Map<String, Any>?
                ) {
                    // The timestamp is written before success is checked, so a failed request also
                    // delays the next attempt by 30 minutes.
                    MyApp.getMMKV().encode("last_get_ad_data_millis", System.currentTimeMillis())
                    if (success && !data.isNullOrEmpty()) {
                        val jsonStr = MyApp.gson.toJson(data)
                        Logger.d("AppConfig", "服务器广告数据 = $jsonStr")
                        MyApp.getMMKV().encode(MMKV_KEY_AD_DATA, jsonStr)
                        // The callback runs only when parsing yields an object.
                        parseAdData(jsonStr)?.let(callback)
                    } else {
                        Logger.e("AppConfig", "服务器广告数据获取失败：${msg}")
                    }
                }
            })
        } else  {
            // Falls back to an empty string when nothing was saved; whether the callback runs
            // depends only on parseAdData's result.
            val adDataJsonStr = MyApp.getMMKV().decodeString(MMKV_KEY_AD_DATA, "")!!
            parseAdData(adDataJsonStr)?.let(callback)
        }
    }

    /**
     * Any parse error is logged and turned into null instead of being thrown, so callers just skip
     * their callback.
     */
    private fun parseAdData(adDataJsonStr: String): AdData? {
        return try {
            MyApp.gson.fromJson(adDataJsonStr, AdData::class.java).also {
                Logger.d("AppConfig", "解析服务器广告数据 = ${MyApp.gson.toJson(it)}")
            }
        } catch (e: Throwable) {
            Logger.e("AppConfig", "服务器广告数据解析失败：${e.message ?: e.javaClass.simpleName}")
            null
        }
    }

    private fun loadAppUniversal(useCache: Boolean, callback: (AppUniversal) -> Unit) {
        val elapsedTime = System.currentTimeMillis() - MyApp.getMMKV().decodeLong("last_get_app_universal_millis")
        // 超过30分钟从服务器获取
        val shouldUseCache = (elapsedTime < 30 * 60 * 1000 || useCache) && !MyApp.instance.isDebugMode
        // Unlike loadAdData, the query is sent on both paths; the cache decision is passed,
        // inverted, as the first argument, and its effect lies inside Api.
        Api.instance().queryInitData(!shouldUseCache, true, object : RespDataCallback<AppUniversal> {
            override fun onResponse(
                success: Boolean,
                code: Int,
                msg: String,
                data: AppUniversal?
            ) {
                // The callback fires whenever data is non-null, whatever the success flag says.
                if (data != null) {
                    // Only a non-cached request that returned data moves the throttle timestamp,
                    // so failures retry on the next load.
                    if (!shouldUseCache) {
                        MyApp.getMMKV().encode("last_get_app_universal_millis", System.currentTimeMillis())
                    }
                    callback(data)
                    Logger.d("AppConfig", "服务器App配置 = ${MyApp.gson.toJson(data)}")
                } else {
                    Logger.e("AppConfig", "服务器App配置获取失败：$msg")
                }
            }
        })
    }

    fun getUserAgreementUrl(): String? {
        return appConfig?.universal?.agreementUrl
    }

    fun getPolicyUrl(): String? {
        return appConfig?.universal?.policyUrl
    }

    fun getNewestApkInfo(): VersionInfo? {
        return appConfig?.universal?.updateInfo
    }

    /**
     * True only when the market version code is strictly above the installed one; a missing market
     * version gives false.
     */
    fun marketHasNew(): Boolean {
        val marketVersion = appConfig?.universal?.versionOnMarket ?: return false
        val curVersion = AppInfoUtil.getVersionCode(MyApp.instance)
        return curVersion < marketVersion
    }

    /**
     * Missing fields default to 0. Example: current 10, updateInfo 12 with force=true gives true;
     * minVersion 11 with market 10 gives false, because the market is not above current.
     */
    fun needForceUpdateApp(): Boolean {
        val universal = appConfig?.universal ?: return false
        val mustUpdateVersion = universal.minVersion ?: 0
        val marketVersion = universal.versionOnMarket ?: 0
        val newestVersion = universal.updateInfo?.versionCode ?: 0
        val curVersion = AppInfoUtil.getVersionCode(MyApp.instance)
        // 配置的最新版本号比当前版本号大，且最新版本对象force为true，或当前版本小于强制更新版本，且小于市场版本
        return (newestVersion > curVersion && universal.updateInfo?.force == true)
                || (mustUpdateVersion > curVersion && marketVersion > curVersion)
    }

    /**
     * Both the config flag and Api.canPayOrShowAd must agree; without config, Api is never
     * consulted.
     */
    fun canPay(): Boolean {
        val canPay = appConfig?.universal?.canPay() == true
        return if (canPay) {
            Api.instance().canPayOrShowAd(MyApp.instance.isDebugMode)
        } else false
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun canAdShow(): Boolean {
        // Ads are off for VIP users, without universal settings, or when canShowAd is not true;
        // only then does Api decide.
        val universal = appConfig?.universal
        val canAdShow = !Utils.isVip() && universal != null &&
                universal.canShowAd == true
        return if (canAdShow) {
            Api.instance().canPayOrShowAd(MyApp.instance.isDebugMode)
        } else false
    }

    /**
     * 服务器配置的可用广告平台，逗号分隔
     */
    private fun isAdPlatformAvailable(platform: String?): Boolean {
        if (platform == null) {
            return false
        }
        // Entries are matched exactly and are not trimmed: "a, b" matches "a" but not "b".
        val availableAdPlatforms = appConfig?.universal?.availableAdPlatforms
        availableAdPlatforms?.split(",")?.forEach {
            if (it == platform) {
                return true
            }
        }
        return false
    }

    /**
     * 创建广告供应商
     */
    fun createAdProvider() {
        // Runs on the app executor and locks on this object, with the null check inside the lock,
        // so concurrent calls create at most one provider.
        MyApp.instance.executor.execute {
            synchronized(this) {
                val app = MyApp.instance
                // If the policy is not yet agreed, nothing is created, and the method has to be
                // called again later.
                if (app.adProvider == null && app.policyAgreed) {
                    if (appConfig?.ad != null && canAdShow()) {
                        // Accounts are changed in place, so disabled ones are already off when
                        // AdProvider receives the ad data.
                        appConfig?.ad?.accounts?.forEach { account ->
                            validateAccount(account, app)
                        }
                        app.adProvider = AdProvider(
                            app,
                            MyApp.getMMKV(),
                            app,
                            appConfig?.ad!!,
                            AppInfoUtil.getChannel()
                        )
                    }
                }
            }
        }
    }

    /**
     * The Huawei device check comes first; the platform list applies only once the installed
     * version reaches the market version, so with installed 20 and market 21 a non-Huawei account
     * stays enabled.
     */
    private fun validateAccount(account: AdAccount, app: MyApp) {
        if (account.platform == AdPlatform.HUAWEI.value && !AdUtil.isSupportHuaweiAd(app)) {
            // 设备不支持华为广告，不可启用
            account.enabled = false
        } else if (AppInfoUtil.getVersionCode(app) >= (appConfig!!.universal?.versionOnMarket ?: 0) &&
            !isAdPlatformAvailable(account.platform)) {
            // 已达到市场版本且服务器未开放该广告平台，不可启用
            account.enabled = false
        }
    }

    fun load() {
        val appConfigJson = MyApp.getMMKV().decodeString(MMKV_KEY_APP_CONFIG)
        if (appConfigJson != null) {
            try {
                appConfig = MyApp.gson.fromJson(appConfigJson, AppConfig::class.java)
                // 验证渠道是否一致，不一致则清空配置缓存
                if (appConfig!!.universal?.channel == AppInfoUtil.getChannel()) {
                    if (appConfig?.ad == null) {
                        // A missing section is filled from its own cache (useCache=true), which
                        // needs no network outside debug mode.
                        loadAdData(true) { appConfig?.ad = it }
                    }
                    if (appConfig?.universal == null) {
                        loadAppUniversal(true) { appConfig?.universal = it }
                    }
                    PrivacyMgr.userAgreementUrl = getUserAgreementUrl()
                    PrivacyMgr.policyUrl = getPolicyUrl()
                } else {
                    // Channel mismatch: the saved config and the universal throttle timestamp are
                    // dropped, so universal settings are fetched again; the ad-data timestamp
                    // stays.
                    MyApp.getMMKV().run {
                        remove("last_get_app_universal_millis")
                        removeValueForKey(MMKV_KEY_APP_CONFIG)
                    }
                    appConfig = AppConfig()
                    Logger.e("AppConfig", "配置加载失败：已保存配置与当前APP渠道不一致")
                }
            } catch (e: Exception) {
                // If parsing succeeded but a later step threw, the parsed config is kept; the
                // stored JSON is deleted either way.
                if (appConfig == null) {
                    appConfig = AppConfig()
                }
                MyApp.getMMKV().removeValueForKey(MMKV_KEY_APP_CONFIG)
                Logger.e("AppConfig", "配置加载失败：${e.message ?: e.javaClass.name}")
            }
        } else {
            appConfig = AppConfig()
        }
        // 创建广告数据提供者
        createAdProvider()
        // 获取到广告数据后更新并保存配置
        loadAdData(false) {
            // The provider was created from the config available before this point; this callback
            // only updates appConfig and storage and does not call createAdProvider.
            appConfig?.ad = it
            appConfig?.also { ac ->
                MyApp.getMMKV().encode(MMKV_KEY_APP_CONFIG, MyApp.gson.toJson(ac))
            }
        }
        loadAppUniversal(false) {
            // Fresh universal settings also update the PrivacyMgr links before the full config is
            // saved.
            appConfig?.universal = it
            appConfig?.also { ac ->
                PrivacyMgr.userAgreementUrl = getUserAgreementUrl()
                PrivacyMgr.policyUrl = getPolicyUrl()
                MyApp.getMMKV().encode(MMKV_KEY_APP_CONFIG, MyApp.gson.toJson(ac))
            }
        }
    }

    /**
     * 解析个人二维码：内容是JSON对象，uid为用户ID，nn为昵称，fu为头像地址。
     * 不是JSON对象或没有uid时为无效二维码，返回null
     */
    fun parsePersonalQrCode(code: String): JSONObject? {
        return try {
            val json = JSONObject(code)
            // optString returns "" for a missing uid, so {"nn":"a"} and {"uid":""} both give null.
            if (json.optString("uid").isEmpty()) null else json
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True once universal settings exist, whether from the cache or the server.
     */
    fun isReady(): Boolean {
        return appConfig?.universal != null
    }
}
