/*
 * The payload is a plain string, null when the response has none.
 */
package cn.wandersnail.internal.api.entity.resp

class StringResp : DataResp<String>()
