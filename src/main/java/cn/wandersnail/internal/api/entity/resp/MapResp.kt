/*
 * The payload is a string-keyed map; Gson picks the value types itself.
 */
package cn.wandersnail.internal.api.entity.resp

class MapResp : DataResp<Map<String, Any>>()
