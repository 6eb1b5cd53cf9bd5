package cn.wandersnail.internal.api.entity.resp

/**
 * 星座配对。 Nothing in the app reads its fields.
 */
class ZodiacPairing
