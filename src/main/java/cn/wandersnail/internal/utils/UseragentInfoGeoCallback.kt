/*
 * Converts a UseragentInfo reply, read with Gson, into the IP and a province-plus-city address for
 * a two-argument callback, or null for both on failure. No field is checked for success: any body
 * that parses as a JSON object is reported as a result, even with every field missing. Exceptions
 * while parsing or reading fields, and HTTP errors, are logged and end in the null callback.
 * onError covers transport errors.
 */
package cn.wandersnail.internal.utils

import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.callback.RequestCallback
import com.google.gson.JsonParser
import h.TextBuilder
import retrofit2.Response
import okhttp3.ResponseBody

class UseragentInfoGeoCallback(private val callback: (String?, String?) -> Unit) : RequestCallback<String> {
    override fun onResponse(response: Response<ResponseBody>, successBody: String?, errorBody: ResponseBody?) {
        val msg = if (response.isSuccessful && successBody != null) {
            try {
                val json = JsonParser.parseString(successBody).asJsonObject
                // A missing key gives null and so an empty string, while a JSON null value makes
                // asString throw, which the catch reports as a failure.
                val ipAddr = json.get("ip")?.asString ?: ""
                val city = json.get("city")?.asString ?: ""
                var province = json.get("province")?.asString ?: ""
                province = IPGeoUtil.simplifyProvince(province)
                val sb = StringBuilder()
                if (province.isNotEmpty()) {
                    sb.append(province)
                }
                if (city.isNotEmpty()) {
                    if (province.isEmpty() || province != city) {
                        var cityWithSuffix = city
                        if (!city.endsWith("市")) {
                            cityWithSuffix += "市"
                        }
                        sb.append(cityWithSuffix)
                    }
                }
                val address = sb.toString()
                Logger.d("IPGeoUtil", "UseragentInfo IP定位成功：IP = $ipAddr，地址 = $address")
                callback.invoke(ipAddr, address)
                return
            } catch (e: Exception) {
                TextBuilder.create("UseragentInfo IP定位失败：").append(e.message ?: e.javaClass.name)
            }
        } else {
            TextBuilder.create("UseragentInfo IP定位失败：")
                .append(response.code())
                .append('，')
                .append(response.message())
        }
        Logger.e("IPGeoUtil", msg.toString())
        callback.invoke(null, null)
    }

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "UseragentInfo IP定位失败：${t.message ?: t.javaClass.name}")
        callback.invoke(null, null)
    }
}
