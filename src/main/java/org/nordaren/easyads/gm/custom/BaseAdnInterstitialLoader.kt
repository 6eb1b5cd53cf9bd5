/*
 * Bridges a custom ad network into the mediation SDK's interstitial flow. The SDK calls the
 * four-argument load, which stores the config and context, requires EasyAds to hold a
 * GroMoreAdProvider whose init state for this network is 1, then inside a b_2.c block takes the
 * GMInterstitialAd from the slot's extra objects and calls the subclass's two-argument load.
 * Subclasses report through callSuperLoadSuccess or callSuperLoadFail, which share
 * hasCallLoadResult so only the first outcome per load reaches the SDK.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.interstitial.MediationCustomInterstitialLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.gm.GMInterstitialAd
import org.nordaren.easyads.gm.GroMoreAdProvider
import org.nordaren.easyads.utils.AdUtil
import org.nordaren.easyads.utils.b_2

abstract class BaseAdnInterstitialLoader : MediationCustomInterstitialLoader(),
    AdnAdLoader {

    var config: MediationCustomServiceConfig? = null
    var adProvider: GroMoreAdProvider? = null
    var gmInterstitialAd: GMInterstitialAd? = null
    var context: Context? = null


    /**
     * Set when callSuperLoadFail forwards a failure; cleared just before the subclass load runs.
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
        // Early exits use code 9999 when there is no GroMoreAdProvider and 9998 when the network
        // is not initialized; a missing ad object later gives 9997.
        val provider = EasyAds.adProvider as? GroMoreAdProvider ?: run {
            callSuperLoadFail(9999, "GroMoreAdProvider实例为null")
            return
        }
        adProvider = provider
        val adnName = adn()?.name
        // A null network name is looked up as an empty string, and any state other than 1 aborts
        // the load.
        if (provider.getInitState(adnName ?: "") != 1) {
            logE("ADN【${adnName}】SDK未初始化")
            callSuperLoadFail(9998, "ADN【${adnName}】SDK未初始化")
            return
        }
        b_2.c {
            val ad =
                adSlot.mediationAdSlot?.extraObject?.get("GMInterstitialAd") as? GMInterstitialAd
            if (ad == null) {
                logE("gmInterstitialAd = null")
                callSuperLoadFail(9997, "gmInterstitialAd = null")
                return@c
            }
            gmInterstitialAd = ad
            // Only the network named "gdt" gets user data from the provider config before loading.
            if (adnName == "gdt") {
                AdUtil.setGdtUserData(provider.config)
            }
            // Per-load flags are reset only after every check passes, so a reused loader can
            // report once for this request.
            loadFailed = false
            biddingResultNotified = false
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

    /**
     * The price is recorded as this loader's bid before the SDK hears of it; for example, 12.5 is
     * added to the GMInterstitialAd and then passed to callLoadSuccess(12.5).
     */
    fun callSuperLoadSuccess(price: Double) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            gmInterstitialAd?.addBid(this, price)
            callLoadSuccess(price)
        }
    }


    /**
     * Under client bidding, a failure adds a bid of 0.0 so this loader still has an entry;
     * loadFailed changes only when this is the first result.
     */
    fun callSuperLoadFail(code: Int, message: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            if (isClientBidding) {
                gmInterstitialAd?.addBid(this, 0.0)
            }
            callLoadFail(code, message)
            loadFailed = true
        }
    }
}
