/*
 * Fixes the payload as one DouYinAccessToken object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class DouYinAccessTokenResp : DataResp<DouYinAccessToken>()
