/*
 * Extracts the caller's IP and location from a Sohu reply, where the JSON object is wrapped in
 * other text, and passes them to a two-argument callback, or null for both on failure. onResponse
 * finds the outer braces, parses the slice between them, reads cip and cname, and returns after
 * invoking the callback. Parse errors and HTTP errors become a message that is logged before the
 * null callback.
 */
package cn.wandersnail.internal.utils

import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.callback.RequestCallback
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class SohuGeoCallback(private val callback: (String?, String?) -> Unit) : RequestCallback<String> {
    override fun onResponse(response: Response<ResponseBody>, successBody: String?, errorBody: ResponseBody?) {
        val msg = if (response.isSuccessful && successBody != null) {
            // The JSON object lies between the first '{' and the last '}' of the body
            var start = -1
            var end = -1
            run {
                successBody.forEachIndexed { index, c ->
                    if (c == '{') {
                        start = index
                        return@run
                    }
                }
            }
            run {
                for (index in successBody.length - 1 downTo 0) {
                    if (successBody[index] == '}') {
                        end = index
                        return@run
                    }
                }
            }
            try {
                // If a brace is missing, start or end stays -1; either substring or JSONObject
                // then throws, and the catch reports a failure instead of a result.
                val json = successBody.substring(start, end + 1)
                val ob = JSONObject(json)
                // Missing cip or cname read as empty strings, so a parsed object always counts as
                // success, even if the values passed on are empty.
                val ip = ob.optString("cip")
                ob.optString("cname").run {
                    val city = IPGeoUtil.simplifyProvince(this)
                    Logger.d("IPGeoUtil", "sohu 本机IP = $ip，地址 = $city")
                    callback.invoke(ip, city)
                    return
                }
            } catch (e: Throwable) {
                "sohu 本机IP获取失败：${e.message ?: e.javaClass.name}"
            }
        } else {
            "sohu 本机IP获取失败：${response.code().run { "$this，${response.message()}" }}"
        }
        Logger.e("IPGeoUtil", msg)
        callback.invoke(null, null)
    }

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "sohu 本机IP获取失败：${t.message ?: t.javaClass.name}")
        callback.invoke(null, null)
    }
}
