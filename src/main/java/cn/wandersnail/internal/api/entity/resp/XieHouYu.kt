package cn.wandersnail.internal.api.entity.resp

/**
 * 歇后语。 Nothing in the app reads its fields.
 */
class XieHouYu
