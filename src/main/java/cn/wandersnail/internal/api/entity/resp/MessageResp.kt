/*
 * Fixes the payload as a list of Message for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class MessageResp : DataResp<List<Message>>()
