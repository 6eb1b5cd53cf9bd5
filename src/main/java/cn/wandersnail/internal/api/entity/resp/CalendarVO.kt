package cn.wandersnail.internal.api.entity.resp

/**
 * 老黄历。 Nothing in the app reads its fields.
 */
class CalendarVO
