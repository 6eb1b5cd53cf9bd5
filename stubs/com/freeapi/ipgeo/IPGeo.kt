// Stand-in for com.freeapi.ipgeo.IPGeo (a third-party IP lookup library that no registry serves).
// It finds the client's public IP through internet services; this machine reaches none, so the
// stand-in finds no IP and answers null.
package com.freeapi.ipgeo

class IPGeo {
    fun getClientIp(callback: (String?) -> Unit) {
        callback(null)
    }

    companion object {
        private var logEnabled = false

        @JvmStatic
        fun setLogEnabled(enabled: Boolean) {
            logEnabled = enabled
        }
    }
}
