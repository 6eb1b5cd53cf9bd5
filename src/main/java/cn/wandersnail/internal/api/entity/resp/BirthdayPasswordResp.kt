/*
 * Fixes the payload as one BirthdayPassword object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class BirthdayPasswordResp : DataResp<BirthdayPassword>()
