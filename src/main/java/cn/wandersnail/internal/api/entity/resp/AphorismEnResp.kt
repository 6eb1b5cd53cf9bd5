/*
 * Fixes the payload as a list of AphorismEn for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class AphorismEnResp : DataResp<List<AphorismEn>>()
