package cn.wandersnail.internal.api.entity.resp

/**
 * 网页工具。 Nothing in the app reads its fields.
 */
class PhoneWebTool
