/*
 * data stays null when the response JSON has no data field.
 */
package cn.wandersnail.internal.api.entity.resp

/**
 * A response with a payload. Subclasses fix T, so Gson can resolve the type of data.
 */
open class DataResp<T> : Resp() {
    var data: T? = null
}
