/*
 * Fixes the payload as a list of IcpInfo for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class IcpInfoResp : DataResp<List<IcpInfo>>()
