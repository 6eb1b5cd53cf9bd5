/*
 * Fixes the payload as a list of RiddleBrain for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class RiddleBrainResp : DataResp<List<RiddleBrain>>()
