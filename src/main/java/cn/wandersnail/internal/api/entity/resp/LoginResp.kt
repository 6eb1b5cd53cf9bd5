/*
 * Fixes the payload as one LoginVO object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class LoginResp : DataResp<LoginVO>()
