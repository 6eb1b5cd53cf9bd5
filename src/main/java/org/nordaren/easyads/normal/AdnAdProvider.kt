/*
 * Abstract base for one ad network. It keeps the application, the shared config and that network's
 * registration record, and leaves SDK setup and the six show operations to subclasses. Each show
 * method takes the activity, an option object for its format and a listener. Banner, splash and
 * feed also take the container view they render into. Providers compare by the registration's
 * priority, so sorting a list in ascending order puts smaller priorities first.
 */
package org.nordaren.easyads.normal

import android.app.Application
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdLoadListener
import org.nordaren.easyads.EasyAdsConfig
import org.nordaren.easyads.SplashListener
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.option.FullVideoAdOption
import org.nordaren.easyads.option.InterstitialAdOption
import org.nordaren.easyads.option.RewardAdOption
import org.nordaren.easyads.option.SplashAdOption

/**
 * 广告服务商：负责初始化ADN SDK以及加载各类广告
 *
 * ADN：Ad Network，广告位平台，例如穿山甲、广点通
 * SSP：Supply-Side Platform，供应商平台，主体公司注册的那个马甲公司，例如北京xx科技，ADN要求用SSP的信息来注册，而不能用主体公司
 *
 * @param application ApplicationContext
 * @param config 初始化配置
 * @param app ADN注册信息
 */
abstract class AdnAdProvider(
    val application: Application,
    val config: EasyAdsConfig,
    val app: NormalAdApp,
) : Comparable<AdnAdProvider> {

    /**
     * 优先级，大优小劣
     */
    fun priority(): Int =
        app.priority ?: 0

    /**
     * Throws NullPointerException when the registration has no adnName, so that field must be set
     * before anything asks a provider for its name.
     */
    fun adnName(): String =
        app.adnName!!

    /**
     * 初始化广告SDK
     */
    abstract fun init(callback: AdnInitCallback)

    /**
     * 展示BANNER广告
     */
    abstract fun showBanner(
        activity: ComponentActivity,
        container: ViewGroup,
        option: BannerAdOption,
        listener: AdLoadListener
    )

    /**
     * 展示开屏广告
     */
    abstract fun showSplash(
        activity: ComponentActivity,
        container: ViewGroup,
        option: SplashAdOption,
        listener: SplashListener
    )

    /**
     * 展示信息流广告
     */
    abstract fun showFeed(
        activity: ComponentActivity,
        container: ViewGroup,
        option: FeedAdOption,
        listener: AdLoadListener
    )

    /**
     * 展示全屏视频广告
     */
    abstract fun showFullVideo(
        activity: ComponentActivity,
        option: FullVideoAdOption,
        listener: AdLoadListener
    )

    /**
     * 展示插屏广告
     */
    abstract fun showInterstitial(
        activity: ComponentActivity,
        option: InterstitialAdOption,
        listener: AdLoadListener
    )

    /**
     * 展示激励视频
     */
    abstract fun showReward(
        activity: ComponentActivity,
        option: RewardAdOption,
        listener: AdLoadListener
    )

    /**
     * = 0：相等
     * > 0：this比other大，正序排列时，this要靠后
     * < 0：this比other小，正序排列时，this要靠前
     *
     * 优先级排序，priority大的靠后，也就是小的靠前，优先执行
     */
    override fun compareTo(other: AdnAdProvider): Int {
        // This is the plain difference of the two priorities, and a null priority counts as 0. For
        // example, priorities 3 and 5 give 3 - 5 = -2, so the provider with 3 comes first in an
        // ascending sort.
        return priority() - other.priority()
    }

}
