/*
 * Every request method follows one path: a fresh Configuration from requestConfig, the URL as
 * baseUrl plus path, the caller's converter, then an asynchronous enqueue that reports to the
 * callback. The headers come from state set at other times: appHeaders by initialize, simReady by
 * hasSim, the client id from Api and the token from the Cache. Nothing checks isInitialized before
 * sending, so a request made before initialize goes out without the app headers. Has-Sim stays
 * false until hasSim has run.
 */
package cn.wandersnail.internal.api

import android.app.Application
import android.content.Context
import android.telephony.TelephonyManager
import cn.wandersnail.http.Configuration
import cn.wandersnail.http.EasyHttp
import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.utils.AppInfoUtil
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Sends the app's requests to baseUrl + path through EasyHttp, each with the headers the server
 * reads: the timestamp (seed of the transmission key), app key, package, channel, version, SIM
 * state, client id and the token of the cached login.
 */
class SimpleApi(private val api: Api, callTimeoutSeconds: Int, private val cache: Cache) {
    val timestampHeaderName = "Timestamp"
    var isInitialized = false
        private set
    /**
     * Starts empty and is never assigned in this class, so paths are sent as given until a caller
     * sets it.
     */
    var baseUrl = ""

    /**
     * The server's address comes from the system property api.baseUrl (the stand-in API server sets
     * it when it starts); empty when it is not set.
     */
    val defaultBaseUrl: String
        get() = System.getProperty(BASE_URL_PROPERTY, "")

    /**
     * A new value from setCallTimeout applies from the next requestConfig on; requests already
     * built keep theirs.
     */
    private var callTimeout = callTimeoutSeconds
    private var simReady = false
    private val appHeaders = HashMap<String, String>()

    /**
     * Fails for an empty key: the server identifies the app by it.
     */
    fun initialize(application: Application, key: String): Boolean {
        // An empty key leaves isInitialized and the headers untouched.
        if (key.isEmpty()) {
            return false
        }
        appHeaders["App-Key"] = key
        appHeaders["Pkg-Name"] = AppInfoUtil.getPackageName(application)
        appHeaders["Channel"] = AppInfoUtil.getChannel(application)
        appHeaders["Version-Code"] = AppInfoUtil.getVersionCode(application).toString()
        isInitialized = true
        return true
    }

    /**
     * 是否有可用的SIM卡，结果随请求头发送
     */
    fun hasSim(): Boolean {
        // A null application or a missing telephony service gives a null manager, and the
        // comparison below is then false.
        val tm = api.application?.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Only SIM_STATE_READY counts; absent or locked SIMs report false.
        simReady = tm?.simState == TelephonyManager.SIM_STATE_READY
        return simReady
    }

    fun setCallTimeout(seconds: Int) {
        callTimeout = seconds
    }

    /**
     * A new configuration for every request, since its timestamp also keys the body encryption.
     */
    val requestConfig: Configuration
        get() {
            val config = Configuration()
            config.callTimeout = callTimeout
            config.headers.putAll(appHeaders)
            // Milliseconds since the epoch as decimal text, read at the moment the configuration
            // is built.
            config.headers[timestampHeaderName] = System.currentTimeMillis().toString()
            config.headers["Has-Sim"] = simReady.toString()
            api.clientId?.let { config.headers["Client-Id"] = it }
            // Read through Cache on every request, so a login cached or cleaned takes effect on
            // the next request; without a cached LoginVO no Token header is sent.
            cache[LoginVO::class.java]?.token?.let { config.headers["Token"] = it }
            return config
        }

    fun <T> get(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        EasyHttp.getRequester()
            .setConfiguration(requestConfig)
            .setUrl("$baseUrl$path")
            .setConverter(converter)
            .enqueue(callback)
    }

    fun <T> post(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        EasyHttp.postRequester()
            .setConfiguration(requestConfig)
            .setUrl("$baseUrl$path")
            .setConverter(converter)
            .enqueue(callback)
    }

    fun <T> delete(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        EasyHttp.deleteRequester()
            .setConfiguration(requestConfig)
            .setUrl("$baseUrl$path")
            .setConverter(converter)
            .enqueue(callback)
    }

    fun <T> postForm(path: String, params: Map<String, Any?>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        EasyHttp.postRequester()
            .setConfiguration(requestConfig)
            .setUrl("$baseUrl$path")
            .setConverter(converter)
            .setFormParams(params)
            .enqueue(callback)
    }

    fun <T> postJsonBody(path: String, json: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>) {
        EasyHttp.postRequester()
            .setConfiguration(requestConfig)
            .setUrl("$baseUrl$path")
            .setConverter(converter)
            .setJsonBody(json)
            .enqueue(callback)
    }

    companion object {
        const val BASE_URL_PROPERTY = "api.baseUrl"
    }
}
