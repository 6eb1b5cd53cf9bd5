/*
 * Sets up the process at start: MMKV storage, the Api client, the app config, and a count of
 * started activities for isOnForeground. The Api client gets a config that reads the privacy flag
 * live. MyApp also answers AdController: ads follow AppConfigHelper, while app list, location,
 * phone state and storage access are refused. Consent is a timestamp in MMKV; onPolicyAgreed
 * writes it and then tells Api, and getClientIpGeo checks it before any IP lookup.
 */
package com.torberio.usbd

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle

import cn.wandersnail.ad.core.AdController
import cn.wandersnail.ad.core.AdProvider
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.util.SystemUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.uicommon.privacy.PrivacyMgr
import cn.wandersnail.widget.dialog.DefaultAlertDialog

import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import com.torberio.usbd.model.AppConfigHelper

import config.ApiConfig

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 应用入口：初始化存储、接口和配置，同意隐私政策后创建广告供应商
 */
class MyApp : Application(), AdController {
    /**
     * Creates threads on demand and reuses idle ones, so submitted tasks do not queue behind each
     * other.
     */
    val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Volatile, so a provider set on one thread is seen by readers on other threads.
     */
    @Volatile
    var adProvider: AdProvider? = null
    var noNetDialog: DefaultAlertDialog? = null
    /**
     * Lazy because packageName needs the base context, which is not attached yet when property
     * initializers run.
     */
    val intentActionGrantUsb by lazy { "$packageName.ACTION_USB_PERMISSION" }
    /**
     * 可调试的版本为调试模式
     */
    val isDebugMode: Boolean
        get() = SystemUtils.isRunInDebug(this)
    /**
     * 标准版（有广告）需要联网
     */
    val standardNoNetworkChecker = NetworkChecker()
    /**
     * 同意隐私政策的时间，未同意为0
     */
    val policyAgreed: Boolean
        get() = mmkv.decodeLong(AppConstants.privacyPolicyShownTimeKey) > 0
    /**
     * Started minus stopped activities; the lifecycle callbacks that change it arrive on the main
     * thread.
     */
    private var startedActivities = 0

    inner class NetworkChecker {
        @Suppress("DEPRECATION")
        fun isNetworkAvailable(): Boolean {
            val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network the chain yields null, which is not equal to true, so the
            // result is false.
            return manager.activeNetworkInfo?.isConnected == true
        }
    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this assignment throws.
        instance = this
        AppHolder.initialize(this)
        // Must come before every mmkv read, including policyAgreed, which the config below hands
        // to Api.
        com.tencent.mmkv.MMKV.initialize(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) {
                startedActivities++
            }

            override fun onActivityStopped(activity: Activity) {
                startedActivities--
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // The config's members are getters, so Api sees the current policy flag and debug state on
        // each call rather than values captured here.
        Api.instance().initialize(this, BuildConfig.APPLICATION_ID, object : ApiConfig {
            override val mmkv: MMKV
                get() = MyApp.mmkv

            override fun policyAgreed() = this@MyApp.policyAgreed

            override fun logEnabled() = isDebugMode

            // 空：使用接口默认地址
            override fun baseUrl() = ""
        })
        AppConfigHelper.load()
    }

    /**
     * 同意隐私政策后才获取IP定位；广告供应商在广告设置之后由启动页创建
     */
    fun onPolicyAgreed() {
        // Written before Api is told, so the config's policyAgreed() already returns true if Api
        // asks; any positive time counts as agreed.
        mmkv.encode(AppConstants.privacyPolicyShownTimeKey, System.currentTimeMillis())
        Api.instance().onPolicyAgreed()
    }

    override fun canAdShow(): Boolean = AppConfigHelper.canAdShow()

    override fun isPersonalAdsEnabled() = PrivacyMgr.isPersonalAdsEnabled

    /**
     * Fixed answers: a single process, HTTPS on, and no reading of the app list, location, phone
     * state or storage.
     */
    override fun supportMultiProcess() = false

    override fun useHttps() = true

    override fun canReadAppList() = false

    override fun canReadLocation() = false

    override fun canReadPhoneState() = false

    override fun canUseStorage() = false

    /**
     * 获取客户端IP定位后回调，未同意隐私政策或已获取过时直接回调
     */
    fun getClientIpGeo(callback: () -> Unit) {
        // The callback runs at once, on the caller's thread, when consent is missing or Api
        // already holds an address. Otherwise it runs when IPGeo's lookup calls back, whatever
        // that lookup returned.
        if (!policyAgreed || Api.instance().ipAddress.isNotEmpty()) {
            callback()
        } else {
            com.freeapi.ipgeo.IPGeo().getClientIp { callback() }
        }
    }

    /**
     * 是否有界面处于前台
     */
    fun isOnForeground() = startedActivities > 0

    companion object {
        lateinit var instance: MyApp
            private set

        val gson = Gson()

        /**
         * Calls defaultMMKV on every access, which works only after MMKV.initialize in onCreate.
         */
        val mmkv: MMKV
            get() = com.tencent.mmkv.MMKV.defaultMMKV()

        /**
         * Without the JvmName this getter would be getMMKV and clash on the JVM with the function
         * below; all three members go through defaultMMKV.
         */
        @get:JvmName("getDefaultMMKV")
        val MMKV: MMKV
            get() = mmkv

        fun getMMKV(): MMKV = mmkv
    }
}
