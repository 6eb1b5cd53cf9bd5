/*
 * Turns a douyacun geolocation reply into a short province-plus-city address and hands it to the
 * supplied callback, which receives null on failure. onResponse accepts only a successful HTTP
 * response whose JSON has code 0, then reads province and city from its data object and joins
 * them. Any other code, an HTTP error, or a transport error through onError is logged and reported
 * as null. The success path returns right after invoking the callback, so the shared failure tail
 * at the end does not also run.
 */
package cn.wandersnail.internal.utils

import cn.wandersnail.commons.util.Logger
import cn.wandersnail.http.callback.RequestCallback
import h.TextBuilder
import retrofit2.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class DouyacunGeoCallback(
    private val callback: (String?) -> Unit
) : RequestCallback<String> {
    override fun onResponse(response: Response<ResponseBody>, successBody: String?, errorBody: ResponseBody?) {
        val msg = if (response.isSuccessful && successBody != null) {
            val ob = JSONObject(successBody)
            if (ob.optInt("code", -1) == 0) {
                val data = ob.optJSONObject("data")
                // A missing data object gives an empty province and city, so the address becomes
                // an empty string rather than null.
                val province = IPGeoUtil.simplifyProvince(data?.optString("province") ?: "")
                val city = data?.optString("city") ?: ""
                val sb = TextBuilder.create("")
                if (province.isNotEmpty()) {
                    sb.append(province)
                }
                if (city.isNotEmpty()) {
                    // City is skipped when it equals the simplified province, so a shared name
                    // appears once; otherwise province 广东 with city 广州 gives 广东广州市.
                    if (province.isEmpty() || province != city) {
                        var cityWithSuffix = city
                        if (!city.endsWith("市")) {
                            cityWithSuffix += "市"
                        }
                        sb.append(cityWithSuffix)
                    }
                }
                val address = sb.toString()
                Logger.d("IPGeoUtil", "douyacun IP定位成功：$address")
                callback.invoke(address)
                return
            }
            TextBuilder.create("douyacun IP定位失败：").append(ob.optInt("code"))
        } else {
            TextBuilder.create("douyacun IP定位失败：")
                .append(response.code())
                .append('，')
                .append(response.message())
        }
        Logger.e("IPGeoUtil", msg.toString())
        callback.invoke(null)
    }

    override fun onError(t: Throwable) {
        Logger.e("IPGeoUtil", "douyacun IP定位失败：${t.message ?: t.javaClass.name}")
        callback.invoke(null)
    }
}
