package cn.wandersnail.internal.api.entity.resp

/**
 * 我的反馈。 Nothing in the app reads its fields.
 */
class Feedback
