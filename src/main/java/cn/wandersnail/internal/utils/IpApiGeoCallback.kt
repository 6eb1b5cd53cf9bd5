/*
 * Parses an ip-api reply into the caller's public IP and a province-plus-city address, and passes
 * both to a two-argument callback, or null for both on failure. A body that is not valid JSON is
 * routed to onError, so parse failures and transport errors share one logging path. Only status
 * "success" counts, and its query, regionName and city fields feed the result. Other statuses and
 * HTTP errors build a message that is logged before the null callback.
 */
package cn.wandersnail.internal.utils

import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.callback.RequestCallback
import h.TextBuilder
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject

class IpApiGeoCallback(private val callback: (String?, String?) -> Unit) : RequestCallback<String> {
    override fun onResponse(response: Response<ResponseBody>, successBody: String?, errorBody: ResponseBody?) {
        val msg = if (response.isSuccessful && successBody != null) {
            // return onError(e) reports the failure and also leaves onResponse, so the null
            // callback at the end does not run a second time.
            val ob = try { JSONObject(successBody) } catch (e: JSONException) { return onError(e) }
            if (ob.optString("status") == "success") {
                val query = ob.optString("query") ?: ""
                val province = IPGeoUtil.simplifyProvince(ob.optString("regionName") ?: "")
                val city = ob.optString("city") ?: ""
                val sb = TextBuilder.create("")
                if (province.isNotEmpty()) {
                    sb.append(province)
                }
                if (city.isNotEmpty()) {
                    // The city gets 市 appended unless it already ends with it, and it is dropped
                    // when it matches the simplified province.
                    if (province.isEmpty() || province != city) {
                        var cityWithSuffix = city
                        if (!city.endsWith("市")) {
                            cityWithSuffix += "市"
                        }
                        sb.append(cityWithSuffix)
                    }
                }
                val address = sb.toString()
                Logger.d("IPGeoUtil", "ip-api IP定位成功：IP = $query，地址 = $address")
                callback.invoke(query, address)
                return
            }
            TextBuilder.create("ip-api IP定位失败：").append(ob.optString("status"))
        } else {
            TextBuilder.create("ip-api IP定位失败：")
                .append(response.code())
                .append('，')
                .append(response.message())
        }
        Logger.e("IPGeoUtil", msg.toString())
        callback.invoke(null, null)
    }

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "ip-api IP定位失败：${t.message ?: t.javaClass.name}")
        callback.invoke(null, null)
    }
}
