package cn.wandersnail.internal.api.entity.req

/**
 * API响应缓存数据。Nothing in the app builds one.
 */
class ApiRespCache
