/*
 * Fixes the payload as a list of AppGoods for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class AppGoodsResp : DataResp<List<AppGoods>>()
