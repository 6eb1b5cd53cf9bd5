/*
 * Adapts the mobads SDK to the ad core's PlatformAdProvider contract, and initialize must run
 * before anything else. initialize stores the account, config and logger, builds and starts the
 * SDK config from the account's app name and id plus the controller's flags, copies the
 * controller's permission choices into MobadsPermissionSettings, and only then sets initState to
 * 1. Every create method returns null until that state is reached. After that, each one hands the
 * stored account and logger to a new platform ad object.
 */
package cn.wandersnail.ad.baidu

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup

import cn.wandersnail.ad.core.AdAccount
import cn.wandersnail.ad.core.AdConfig
import cn.wandersnail.ad.core.AdController
import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.ad.core.AdPlatform
import cn.wandersnail.ad.core.BannerAd
import cn.wandersnail.ad.core.ILoadingDialog
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.ad.core.NativeAd
import cn.wandersnail.ad.core.PlatformAdProvider
import cn.wandersnail.ad.core.RewardVideoAd
import cn.wandersnail.ad.core.SplashAd

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.BDDialogParams
import com.baidu.mobads.sdk.api.MobadsPermissionSettings

/**
 * The ad core finds this provider by its class name, listed there for AdPlatform.BAIDU.
 */
@Route(path = "/ad_baidu/provider")
class BaiduAdProvider : PlatformAdProvider {
    /**
     * Nullable because initialize accepts a null config; it is passed as is to
     * AdConfig.getPlatRatio.
     */
    private var config: AdConfig? = null
    /**
     * Reading account (through account()) or logger before initialize has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var account: AdAccount
    private lateinit var logger: AdLogger
    //初始化状态，-1 未初始化，1 初始化完成
    private var initState = -1
    
    /**
     * Returns -1 before initialize and 1 after it completes, the same value the create methods
     * check.
     */
    override fun getInitState(): Int {
        return initState
    }
    
    override fun initialize(
        application: Application,
        controller: AdController,
        config: AdConfig?,
        account: AdAccount,
        channel: String,
        logger: AdLogger
    ) {
        this.account = account
        this.config = config
        this.logger = logger
        val configBuilder = BDAdConfig.Builder()
        // App name and app id come from the account, while the multi-process landing page and
        // HTTPS flags come from the controller.
        configBuilder.setAppName(account.unionAppName).setAppsid(account.unionAppId).setDialogParams(
            BDDialogParams.Builder()
                .setDlDialogType(0)
                .setDlDialogAnimStyle(0)
                .build()
        ).setLpMultiProcess(controller.supportMultiProcess()).setHttps(controller.useHttps())
        val adConfig = configBuilder.build(application)
        // The permission settings that follow come from the controller; the personal ads flag is a
        // limit, so it receives the negation of isPersonalAdsEnabled.
        adConfig.init()
        //设置是否允许SDK访问应用安装列表
        MobadsPermissionSettings.setPermissionAppList(controller.canReadAppList())
        //设置是否允许SDK访问设备位置信息
        MobadsPermissionSettings.setPermissionLocation(controller.canReadLocation())
        //设置是否允许SDK获取设备唯一标识码
        MobadsPermissionSettings.setPermissionReadDeviceID(controller.canReadPhoneState())
        //设置是否允许SDK写存储空间
        MobadsPermissionSettings.setPermissionStorage(controller.canUseStorage())
        //设置个性化推荐广告限制
        MobadsPermissionSettings.setLimitPersonalAds(!controller.isPersonalAdsEnabled())
        // Set last, so if SDK setup throws, initState stays -1 and no ads are created.
        initState = 1
        logger.d("百度百青藤初始化，appid = ${account.unionAppId}，owner = ${account.owner}")
    }
    
    /**
     * Does nothing; all setup happens in initialize.
     */
    override fun init(context: Context?) {
        
    }
    
    override fun account(): AdAccount {
        return account
    }
    
    /**
     * Answers true for every type string.
     */
    override fun isAdSupported(type: String): Boolean {
        return true
    }
    
    /**
     * Uses the stored config, which is null if initialize received null or has not run yet.
     */
    override fun weightValue(): Int {
        return AdConfig.getPlatRatio(AdPlatform.BAIDU.value, config)
    }
    
    override fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd? {
        // The same guard opens each create method: no ad object is built before initialization has
        // finished.
        if (initState != 1) return null
        return BaiduBannerAd(account, activity, container, logger)
    }
    
    override fun createInstlAd(activity: Activity): InstlAd? {
        if (initState != 1) return null
        return BaiduInstlAd(account, activity, logger)
    }
    
    override fun createNativeAd(activity: Activity, width: Int): NativeAd? {
        if (initState != 1) return null
        return BaiduNativeAd(account, activity, width, logger)
    }
    
    override fun createRewardVideoAd(activity: Activity, loadDialog: ILoadingDialog): RewardVideoAd? {
        if (initState != 1) return null
        return BaiduRewardVideoAd(account, activity, loadDialog, logger)
    }
    
    override fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd? {
        if (initState != 1) return null
        return BaiduSplashAd(account, activity, container, height, logger)
    }
}
