// Stand-in for cn.wandersnail.http.Configuration (the maker's EasyHttp library, served by no
// registry): the per-request settings, headers and call timeout.
package cn.wandersnail.http

class Configuration {
    val headers: MutableMap<String, String> = HashMap()
    /** Seconds for the whole call; 0 is no limit. */
    var callTimeout = 0
}
