/*
 * Adapts a raw string reply to the typed callback an Api method supplied. The original response
 * goes to that callback first, so it can read headers. The body is then decrypted when flagged and
 * parsed into cls.
 */
package cn.wandersnail.internal.api

import cn.wandersnail.internal.api.callback.NetCallback
import cn.wandersnail.internal.api.entity.resp.StringResp
import okhttp3.ResponseBody
import retrofit2.Response

internal class SecretRespBodyCallback<T>(private val callback: NetCallback<T>?, private val api: Api, private val cls: Class<T>) : NetCallback<String>(String::class.java) {

    override fun onError(t: Throwable) {
        callback?.onError(t)
    }

    override fun onOriginResponse(response: Response<ResponseBody>) {
        callback?.response = response
        callback?.onOriginResponse(response)
    }

    override fun onSuccess(resp: String) {
        try {
            // When Encrypted is true, data holds ciphertext keyed by the timestamp header. Any
            // exception goes to onError.
            val data = if (response?.headers()?.get("Encrypted") == "true") { //需要解密
                val encrypted = Api.gson().fromJson(resp, StringResp::class.java).data!!
                api.decryptSecretData(cls, encrypted, response?.headers()?.get(api.simpleApi.timestampHeaderName))
            } else {
                Api.gson().fromJson(resp, cls)
            }
            this.callback?.onSuccess(data)
        } catch (e: Exception) {
            this.callback?.onError(e)
        }
    }
}
