package cn.wandersnail.internal.api.entity.req

/**
 * 邮箱注册或重置密码请求数据。Nothing in the app builds one: sign-in is a stand-in that signs nobody in.
 */
class EmailRegisterReq
