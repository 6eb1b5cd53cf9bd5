// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 一个广告平台的账号。各类广告位是列表，平台按序号取用。
 */
class AdAccount {
    /**
     * 平台，同 AdPlatform.value
     */
    var platform: String? = null
    var enabled = false
    /**
     * 账号所有者
     */
    var owner: String? = null
    var unionAppId: String? = null
    var unionAppName: String? = null
    var splashCodes: List<Code>? = null
    var bannerCodes: List<Code>? = null
    var instlCodes: List<Code>? = null
    var nativeCodes: List<Code>? = null
    var rewardVideoCodes: List<Code>? = null

    fun getSplashCode(index: Int): Code? = splashCodes?.getOrNull(index)

    fun getBannerCode(index: Int): Code? = bannerCodes?.getOrNull(index)

    fun getInstlCode(index: Int): Code? = instlCodes?.getOrNull(index)

    fun getNativeCode(index: Int): Code? = nativeCodes?.getOrNull(index)

    fun getRewardVideoCode(index: Int): Code? = rewardVideoCodes?.getOrNull(index)

    /**
     * 广告位。enabled 为 null 时按未启用处理。
     */
    class Code {
        var codeId: String? = null
        var enabled: Boolean? = null
    }
}
