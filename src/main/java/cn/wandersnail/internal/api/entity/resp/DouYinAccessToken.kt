package cn.wandersnail.internal.api.entity.resp

/**
 * 抖音AccessToken。 Nothing in the app reads its fields.
 */
class DouYinAccessToken
