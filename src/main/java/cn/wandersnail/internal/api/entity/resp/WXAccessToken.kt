package cn.wandersnail.internal.api.entity.resp

/**
 * 微信AccessToken。 Nothing in the app reads its fields.
 */
class WXAccessToken
