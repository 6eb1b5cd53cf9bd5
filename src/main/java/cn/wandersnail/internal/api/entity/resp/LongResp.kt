/*
 * Fixes the payload as a single Long, null when absent.
 */
package cn.wandersnail.internal.api.entity.resp

class LongResp : DataResp<Long>()
