/*
 * Bridges a custom ad network into the mediation SDK's rewarded-video flow. The SDK-facing load
 * checks for a GroMoreAdProvider and for init state 1 for this network. Inside a b_2.c block it
 * then pulls the GMRewardAd out of the slot's extra objects, resets the per-load flags and calls
 * the subclass's two-argument load. The subclass must finish through callSuperLoadSuccess or
 * callSuperLoadFail, which forward at most one result per load and record bids on the GMRewardAd.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.gm.GMRewardAd
import org.nordaren.easyads.gm.GroMoreAdProvider
import org.nordaren.easyads.utils.AdUtil
import org.nordaren.easyads.utils.b_2

abstract class BaseAdnRewardLoader : MediationCustomRewardVideoLoader(), AdnAdLoader {

    var config: MediationCustomServiceConfig? = null
    var adProvider: GroMoreAdProvider? = null
    var gmRewardAd: GMRewardAd? = null
    var context: Context? = null


    /**
     * Becomes true on any callSuperLoadFail call and is cleared when a new load reaches the
     * subclass.
     */
    var loadFailed = false

    override fun getCodeId(): String? {
        return config?.getADNNetworkSlotId()
    }

    var biddingResultNotified = false

    val isClientBidding: Boolean
        get() = biddingType == 1

    val isServerBidding: Boolean
        get() = biddingType == 2


    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }


    override fun load(
        context: Context,
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    ) {
        this.config = config
        this.context = context
        val provider = EasyAds.adProvider as? GroMoreAdProvider ?: run {
            callSuperLoadFail(9999, "GroMoreAdProvider实例为null")
            return
        }
        adProvider = provider
        val adnName = adn()?.name
        // If the network name is null, init state is queried for "", so the load fails with 9998
        // unless that state is 1.
        if (provider.getInitState(adnName ?: "") != 1) {
            logE("ADN【${adnName}】SDK未初始化")
            callSuperLoadFail(9998, "ADN【${adnName}】SDK未初始化")
            return
        }
        b_2.c {
            // The key "GMRewardAd" must map to a GMRewardAd; any other value fails the load with
            // 9997.
            val ad = adSlot.mediationAdSlot?.extraObject?.get("GMRewardAd") as? GMRewardAd
            if (ad == null) {
                logE("gmRewardAd = null")
                callSuperLoadFail(9997, "gmRewardAd = null")
                return@c
            }
            gmRewardAd = ad
            if (adnName == "gdt") {
                AdUtil.setGdtUserData(provider.config)
            }
            loadFailed = false
            biddingResultNotified = false
            // The flags are cleared here rather than at entry, so they are reset only for loads
            // that reach the subclass.
            hasCallLoadResult = false
            load(adSlot, config)
        }
    }

    /**
     * 必须调用Callback回调方法
     */
    abstract fun load(adSlot: AdSlot, serviceConfig: MediationCustomServiceConfig)

    private var hasCallLoadResult = false

    fun callSuperLoadSuccess() {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            callLoadSuccess()
        }
    }

    fun callSuperLoadSuccess(price: Double) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // The bid is added to the GMRewardAd before callLoadSuccess(price), so the GMRewardAd
            // sees this loader's price first.
            gmRewardAd?.addBid(this, price)
            callLoadSuccess(price)
        }
    }


    /**
     * A client-bidding failure still adds a 0.0 bid for this loader.
     */
    fun callSuperLoadFail(code: Int, message: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            if (isClientBidding) {
                gmRewardAd?.addBid(this, 0.0)
            }
            callLoadFail(code, message)

        }
        // Set outside the guard, so a failure reported after an earlier success still marks the
        // loader as failed.
        loadFailed = true
    }
}
