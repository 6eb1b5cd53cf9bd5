/*
 * Fixes the payload as a list of BenefitPackage for Gson.
 */
package cn.wandersnail.internal.api.entity.resp

class BenefitPackageResp : DataResp<List<BenefitPackage>>()
