/*
 * Fixes the payload as a list of PhoneNumState for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class PhoneNumStateResp : DataResp<List<PhoneNumState>>()
