// Stand-in for cn.wandersnail.http.converter.StringResponseConverter (the maker's EasyHttp library,
// served by no registry): a response body as text.
package cn.wandersnail.http.converter

import okhttp3.ResponseBody
import retrofit2.Converter

class StringResponseConverter : Converter<ResponseBody, String> {
    override fun convert(value: ResponseBody): String {
        return value.use { it.string() }
    }
}
