/*
 * The body is read in full and closed by use before anything else, so malformed JSON surfaces as
 * Gson's exception after the body is already released.
 */
package cn.wandersnail.internal.api

import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Parses a response body as JSON of cls with Api's Gson. For String the raw text is returned, so an
 * error body can still go through SecretRespBodyCallback.
 */
class JsonRespConverter<T>(private val cls: Class<T>) : Converter<ResponseBody, T> {

    override fun convert(value: ResponseBody): T? {
        val text = value.use { it.string() }
        return if (cls == String::class.java) {
            cls.cast(text)
        } else {
            Api.gson().fromJson(text, cls)
        }
    }
}
