/*
 * Turns each HTTP reply into one onSuccess or onError call. Every reply is first stored in
 * response and passed to onOriginResponse. Then either the success body, or the error body parsed
 * into the same type, goes to onSuccess. Any token flag set on a Resp also clears the cached
 * LoginVO.
 */
package cn.wandersnail.internal.api.callback

import cn.wandersnail.http.callback.RequestCallback
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.JsonRespConverter
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.Resp
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * cls is the target type used to parse error bodies in the non-2xx branch.
 */
abstract class NetCallback<T>(private val cls: Class<T>) : RequestCallback<T> {

    @Suppress("MemberVisibilityCanBePrivate")
    var response:Response<ResponseBody>? = null
    
    /**
     * Final, so subclasses react only through onSuccess, onError and onOriginResponse.
     */
    final override fun onResponse(response: Response<ResponseBody>, successBody: T?, errorBody: ResponseBody?) {
        this.response = response
        onOriginResponse(response)
        if (response.isSuccessful) {
            if (successBody != null) {
                if (successBody is Resp) {
                    if (successBody.isTokenExpired || successBody.isTokenInvalid || successBody.isTokenIllegal || successBody.isTokenMissing) {
                        // Any of the four token flags drops the cached LoginVO, and the Resp still
                        // reaches onSuccess.
                        Api.cache().clean(LoginVO::class.java)
                    }
                }
                onSuccess(successBody)
            } else {
                // A 2xx reply whose body did not convert to T reports an error, not a null
                // success.
                onError(Throwable("响应数据转换错误"))
            }
        } else {
            if (errorBody != null) {
                try {
                    // A non-2xx reply with a body is parsed as T and delivered through onSuccess,
                    // not onError. A parse failure, or a null result hitting !!, ends in onError.
                    val resp = JsonRespConverter(cls).convert(errorBody)
                    if (resp is Resp) {
                        if (resp.isTokenExpired || resp.isTokenInvalid || resp.isTokenIllegal || resp.isTokenMissing) {
                            Api.cache().clean(LoginVO::class.java)
                        }
                    }
                    onSuccess(resp!!)
                } catch (e: Exception) {
                    onError(e)
                }
            } else {
                // Only a failed status with no body reaches here, and the message carries the
                // code, e.g. 500.
                onError(Exception("未知错误，http status = ${response.code()}"))
            }
        }
    }
    /**
     * 响应回调
     */
    abstract fun onSuccess(resp: T)
    /**
     * 原始响应回调
     */
    open fun onOriginResponse(response: Response<ResponseBody>){}
}
