/*
 * Fixes the payload as one OrderData object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class OrderResp : DataResp<OrderData>()
