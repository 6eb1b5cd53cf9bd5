package cn.wandersnail.internal.api.entity.resp

/**
 * ICP备案信息。 Nothing in the app reads its fields.
 */
class IcpInfo
