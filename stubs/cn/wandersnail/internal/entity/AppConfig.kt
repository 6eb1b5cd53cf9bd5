// Stand-in for cn.wandersnail.internal.entity.AppConfig (the maker's internal library, served by no
// registry): the app's configuration as AppConfigHelper keeps it, ad data and the server's app data.
package cn.wandersnail.internal.entity

import cn.wandersnail.ad.core.AdData
import cn.wandersnail.internal.api.entity.resp.AppUniversal

class AppConfig {
    var ad: AdData? = null
    var universal: AppUniversal? = null
}
