package cn.wandersnail.internal.api.entity.resp

/**
 * 百度云应用信息。 Nothing in the app reads its fields.
 */
class BaiduCloudApp
