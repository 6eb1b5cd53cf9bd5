/*
 * Fixes the payload as one Idiom object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class IdiomResp : DataResp<Idiom>()
