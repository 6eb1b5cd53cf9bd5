// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

/**
 * 服务器下发的广告数据（JSON）：各平台账号和平台比重。
 */
class AdData {
    var accounts: List<AdAccount>? = null
    var config: AdConfig? = null
}
