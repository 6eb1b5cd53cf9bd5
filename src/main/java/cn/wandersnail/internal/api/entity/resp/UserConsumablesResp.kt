/*
 * Fixes the payload as one UserConsumables object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class UserConsumablesResp : DataResp<UserConsumables>()
