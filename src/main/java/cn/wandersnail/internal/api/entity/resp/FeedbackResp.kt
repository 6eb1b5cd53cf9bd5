/*
 * Fixes the payload as a list of Feedback for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class FeedbackResp : DataResp<List<Feedback>>()
