package cn.wandersnail.internal.api.entity.resp

/**
 * MobTech应用信息。 Nothing in the app reads its fields.
 */
class MobTechApp
