// Stand-in for the request builders of the maker's EasyHttp library (cn.wandersnail.http, served by
// no registry): one builder for GET, POST and DELETE, sent with Retrofit / OkHttp.
package cn.wandersnail.http

import android.os.Handler
import android.os.Looper
import cn.wandersnail.http.callback.RequestCallback
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

class Requester<T> internal constructor(private val method: String) {
    private var configuration = Configuration()
    private var url = ""
    private var converter: Converter<ResponseBody, T>? = null
    private var jsonBody: String? = null
    private var formParams: Map<String, Any?>? = null

    fun setConfiguration(configuration: Configuration): Requester<T> {
        this.configuration = configuration
        return this
    }

    fun setUrl(url: String): Requester<T> {
        this.url = url
        return this
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> setConverter(converter: Converter<ResponseBody, R>): Requester<R> {
        val requester = this as Requester<R>
        requester.converter = converter
        return requester
    }

    /** The body as sent, with content type application/json. */
    fun setJsonBody(json: String?): Requester<T> {
        jsonBody = json
        return this
    }

    /** A form body; null values are sent empty. */
    fun setFormParams(params: Map<String, Any?>): Requester<T> {
        formParams = params
        return this
    }

    fun enqueue(callback: RequestCallback<T>) {
        val httpUrl = HttpUrl.parse(url)
        val converter = converter
        if (httpUrl == null || converter == null) {
            mainExecutor.execute {
                callback.onError(IllegalArgumentException(if (httpUrl == null) "无效的url：$url" else "未设置converter"))
            }
            return
        }
        val client = baseClient.newBuilder().callTimeout(configuration.callTimeout.toLong(), TimeUnit.SECONDS).build()
        val service = Retrofit.Builder()
            .baseUrl(httpUrl.resolve("/")!!)
            .client(client)
            .callbackExecutor(mainExecutor)
            .build()
            .create(HttpService::class.java)
        val headers = HashMap(configuration.headers)
        val body = jsonBody?.let { RequestBody.create(JSON, it) }
        val call = when (method) {
            "GET" -> service.get(url, headers)
            "DELETE" -> if (body == null) service.delete(url, headers) else service.delete(url, headers, body)
            else -> {
                val form = formParams
                when {
                    body != null -> service.post(url, headers, body)
                    form != null -> service.postForm(url, headers, form.mapValues { it.value?.toString() ?: "" })
                    else -> service.post(url, headers, RequestBody.create(null, ByteArray(0)))
                }
            }
        }
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (!response.isSuccessful) {
                    callback.onResponse(response, null, response.errorBody())
                    return
                }
                val successBody = try {
                    response.body()?.let { converter.convert(it) }
                } catch (e: Exception) {
                    callback.onError(e)
                    return
                }
                callback.onResponse(response, successBody, null)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onError(t)
            }
        })
    }

    internal interface HttpService {
        @GET
        fun get(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @POST
        fun post(@Url url: String, @HeaderMap headers: Map<String, String>, @retrofit2.http.Body body: RequestBody): Call<ResponseBody>

        @FormUrlEncoded
        @POST
        fun postForm(@Url url: String, @HeaderMap headers: Map<String, String>, @FieldMap fields: Map<String, String>): Call<ResponseBody>

        @DELETE
        fun delete(@Url url: String, @HeaderMap headers: Map<String, String>): Call<ResponseBody>

        @HTTP(method = "DELETE", hasBody = true)
        fun delete(@Url url: String, @HeaderMap headers: Map<String, String>, @retrofit2.http.Body body: RequestBody): Call<ResponseBody>
    }

    private companion object {
        val JSON: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val baseClient = OkHttpClient()
        val mainExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
    }
}
