// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 由 Application 实现，告诉广告模块应用的设置和用户的授权。
 */
interface AdController {
    /**
     * 每次加载前询问，false（如 VIP 用户）时不加载，直接按失败回调
     */
    fun canAdShow(): Boolean

    fun supportMultiProcess(): Boolean

    fun useHttps(): Boolean

    fun canReadAppList(): Boolean

    fun canReadLocation(): Boolean

    fun canReadPhoneState(): Boolean

    fun canUseStorage(): Boolean

    fun isPersonalAdsEnabled(): Boolean
}
