package cn.wandersnail.internal.api.entity.resp

/**
 * 生日密码。 Nothing in the app reads its fields.
 */
class BirthdayPassword
