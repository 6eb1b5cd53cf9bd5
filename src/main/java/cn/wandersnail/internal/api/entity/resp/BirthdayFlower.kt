package cn.wandersnail.internal.api.entity.resp

/**
 * 生日花语。 Nothing in the app reads its fields.
 */
class BirthdayFlower
