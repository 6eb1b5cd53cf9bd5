package cn.wandersnail.internal.api.entity.resp

/**
 * 成语。 Nothing in the app reads its fields.
 */
class Idiom
