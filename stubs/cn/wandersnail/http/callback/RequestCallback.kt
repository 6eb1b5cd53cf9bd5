// Stand-in for cn.wandersnail.http.callback.RequestCallback (the maker's EasyHttp library, served by
// no registry). Called on the main thread.
package cn.wandersnail.http.callback

import okhttp3.ResponseBody
import retrofit2.Response

interface RequestCallback<T> {
    /**
     * An HTTP response of any status: successBody is the converted body of a 2xx response, errorBody
     * the raw body of any other.
     */
    fun onResponse(response: Response<ResponseBody>, successBody: T?, errorBody: ResponseBody?)

    /**
     * No response (connection failure, timeout) or a body the converter could not read.
     */
    fun onError(t: Throwable)
}
