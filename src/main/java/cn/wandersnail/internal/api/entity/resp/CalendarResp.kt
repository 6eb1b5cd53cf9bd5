/*
 * Fixes the payload as a list of CalendarVO for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class CalendarResp : DataResp<List<CalendarVO>>()
