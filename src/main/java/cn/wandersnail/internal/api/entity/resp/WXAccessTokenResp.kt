/*
 * Fixes the payload as one WXAccessToken object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class WXAccessTokenResp : DataResp<WXAccessToken>()
