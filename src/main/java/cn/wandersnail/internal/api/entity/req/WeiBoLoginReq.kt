package cn.wandersnail.internal.api.entity.req

/**
 * 微博登录请求数据。Nothing in the app builds one: sign-in is a stand-in that signs nobody in.
 */
class WeiBoLoginReq
