/*
 * Fixes the payload as a single AppUniversal object for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class AppConfigResp : DataResp<AppUniversal>()
