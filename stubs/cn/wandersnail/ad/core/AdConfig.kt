// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 广告配置。platRatios 为各平台的展示比重，键为 AdPlatform.value。
 */
class AdConfig {
    var platRatios: Map<String, Int>? = null

    companion object {
        /**
         * 平台的比重。没有配置或配置里没有该平台时为 1，各平台均分；0 表示不用该平台。
         */
        fun getPlatRatio(platform: String, config: AdConfig?): Int {
            return config?.platRatios?.get(platform) ?: 1
        }
    }
}
