/*
 * Fixes the payload as one BirthdayFlower object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class BirthdayFlowerResp : DataResp<BirthdayFlower>()
