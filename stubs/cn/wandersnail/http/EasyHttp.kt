// Stand-in for cn.wandersnail.http.EasyHttp (the maker's EasyHttp library, served by no registry):
// builds a request and sends it with Retrofit / OkHttp, delivering the result on the main thread.
package cn.wandersnail.http

object EasyHttp {
    @JvmStatic
    fun getRequester(): Requester<Any?> = Requester("GET")

    @JvmStatic
    fun postRequester(): Requester<Any?> = Requester("POST")

    @JvmStatic
    fun deleteRequester(): Requester<Any?> = Requester("DELETE")
}
