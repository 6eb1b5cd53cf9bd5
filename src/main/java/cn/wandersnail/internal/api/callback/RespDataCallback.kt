package cn.wandersnail.internal.api.callback

/**
 * Same as RespCallback with a payload; data is nullable, so check it.
 */
interface RespDataCallback<T> {
    /**
     * 响应回调
     * @param success 是否成功
     * @param code 响应码
     * @param msg 响应消息，可能为空
     * @param data 数据
     */
    fun onResponse(success: Boolean, code: Int, msg: String, data: T?)
}
