/*
 * Fixes the payload as a list of BoundAccount for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class BoundAccountResp : DataResp<List<BoundAccount>>()
