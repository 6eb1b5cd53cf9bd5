package cn.wandersnail.internal.api.entity.resp

/**
 * 消息。 Nothing in the app reads its fields.
 */
class Message
