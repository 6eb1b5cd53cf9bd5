/*
 * Fixes the payload as a list of XieHouYu for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class XieHouYuResp : DataResp<List<XieHouYu>>()
