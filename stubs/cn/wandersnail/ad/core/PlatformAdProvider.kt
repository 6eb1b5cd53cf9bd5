// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.ViewGroup

/**
 * 一个广告平台的实现，每个账号一个对象。AdProvider 按类名找到它（见 AdProvider），先 init 再 initialize。
 * create 方法在平台没初始化完成时返回 null。
 */
interface PlatformAdProvider {
    fun init(context: Context?)

    fun initialize(
        application: Application,
        controller: AdController,
        config: AdConfig?,
        account: AdAccount,
        channel: String,
        logger: AdLogger
    )

    /**
     * -1 未初始化，1 初始化完成
     */
    fun getInitState(): Int

    fun account(): AdAccount

    /**
     * type 为 AdProvider 的广告类型：splash、banner、instl、native、reward_video
     */
    fun isAdSupported(type: String): Boolean

    /**
     * 平台比重，不大于 0 时不用该平台
     */
    fun weightValue(): Int

    fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd?

    fun createInstlAd(activity: Activity): InstlAd?

    fun createNativeAd(activity: Activity, width: Int): NativeAd?

    fun createRewardVideoAd(activity: Activity, loadDialog: ILoadingDialog): RewardVideoAd?

    fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd?
}
