// Stand-in for config.ApiConfig (an odd package of the build that no registry serves): what the
// application gives cn.wandersnail.internal.api.Api at initialize.
package config

import com.tencent.mmkv.MMKV

interface ApiConfig {
    /** Where Api keeps its cache (login, user details, app data) and IP geolocation. */
    val mmkv: MMKV

    /** Whether the user agreed to the privacy policy; device ids and geolocation wait for it. */
    fun policyAgreed(): Boolean

    fun logEnabled(): Boolean

    /** The API server's address; empty for SimpleApi's default (the system property api.baseUrl). */
    fun baseUrl(): String
}
