package cn.wandersnail.internal.api.entity.resp

/**
 * 服务器给出的IP定位信息。 Nothing in the app reads its fields.
 */
class IpGeoInfo
