// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 广告平台，value 与广告数据中账号的 platform 一致。
 */
enum class AdPlatform(val value: String) {
    BAIDU("baidu"),
    HUAWEI("huawei");

    companion object {
        internal fun of(value: String?): AdPlatform? = entries.firstOrNull { it.value == value }
    }
}
