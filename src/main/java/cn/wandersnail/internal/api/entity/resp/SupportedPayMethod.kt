package cn.wandersnail.internal.api.entity.resp

/**
 * 支持的支付方式。 Nothing in the app reads its fields.
 */
class SupportedPayMethod
