/*
 * Fixes the payload as a list of PhoneWebTool for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class PhoneWebToolResp : DataResp<List<PhoneWebTool>>()
