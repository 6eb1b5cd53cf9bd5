/*
 * Fixes the payload as one UserDetailInfo object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class UserInfoResp : DataResp<UserDetailInfo>()
