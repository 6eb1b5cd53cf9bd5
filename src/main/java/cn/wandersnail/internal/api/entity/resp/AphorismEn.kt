package cn.wandersnail.internal.api.entity.resp

/**
 * 英文名言。 Nothing in the app reads its fields.
 */
class AphorismEn
