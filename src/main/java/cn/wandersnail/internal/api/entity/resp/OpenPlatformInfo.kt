package cn.wandersnail.internal.api.entity.resp

/**
 * 开放平台应用信息。 Nothing in the app reads its fields.
 */
class OpenPlatformInfo
