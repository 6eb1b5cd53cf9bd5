package cn.wandersnail.internal.api.entity.resp

/**
 * 空号检测结果。 Nothing in the app reads its fields.
 */
class PhoneNumState
