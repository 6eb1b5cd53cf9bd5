/*
 * Fixes the payload as one Goods object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class GoodsInfoResp : DataResp<Goods>()
