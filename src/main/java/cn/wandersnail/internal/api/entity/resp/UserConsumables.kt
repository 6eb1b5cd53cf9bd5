package cn.wandersnail.internal.api.entity.resp

/**
 * 个人消耗性商品余额。 Nothing in the app reads its fields.
 */
class UserConsumables
