// Stand-in for com.freeapi.ipgeo.MultiChannelIpGeoRequester (a third-party library that no registry
// serves). It asks several internet geolocation services about an IP and ranks their answers; this
// machine reaches none, so every request ends with no result.
package com.freeapi.ipgeo

import android.content.Context

class MultiChannelIpGeoRequester {
    private var listener: (() -> Unit)? = null

    /** The answers of the last request, most likely first. */
    var mostLikelyResults: List<IpGeoResult> = emptyList()
        private set

    /** Called when a request has ended; read mostLikelyResults then. */
    fun setListener(listener: () -> Unit) {
        this.listener = listener
    }

    fun request(context: Context, ip: String, detailed: Boolean) {
        mostLikelyResults = emptyList()
        listener?.invoke()
    }
}
