package cn.wandersnail.internal.api.entity.resp

/**
 * 商品详情。 Nothing in the app reads its fields.
 */
class Goods
