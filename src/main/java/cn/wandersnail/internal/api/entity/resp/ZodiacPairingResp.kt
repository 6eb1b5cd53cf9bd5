/*
 * Fixes the payload as one ZodiacPairing object for Gson parsing.
 */
package cn.wandersnail.internal.api.entity.resp

class ZodiacPairingResp : DataResp<ZodiacPairing>()
