package cn.wandersnail.internal.api.callback

/**
 * Reports an outcome without payload; msg is non-null but may be empty.
 */
interface RespCallback {
    /**
     * 响应回调
     * @param success 是否成功
     * @param code 响应码
     * @param msg 响应消息，可能为空
     */
    fun onResponse(success: Boolean, code: Int, msg: String)
}
