/*
 * Adapts GroMore's custom full-screen video loader. The framework load checks the provider and the
 * network's init state. Then, on the main thread, it takes the GMFullVideoAd from the slot's extra
 * objects, resets the per-load flags and calls the subclass load. Subclasses report through the
 * callSuper methods, which forward only the first result to GroMore. Unlike the feed loader, there
 * is no load timeout.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.fullvideo.MediationCustomFullVideoLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.gm.GMFullVideoAd
import org.nordaren.easyads.gm.GroMoreAdProvider
import org.nordaren.easyads.utils.AdUtil
import org.nordaren.easyads.utils.doOnMainThread

/**
 * 全屏视频广告加载器，由各个第三方平台的广告加载器继承
 */
abstract class BaseAdnFullVideoLoader : MediationCustomFullVideoLoader(), AdnAdLoader {


    var config: MediationCustomServiceConfig? = null

    var adProvider: GroMoreAdProvider? = null

    var context: Context? = null

    var gmFullVideoAd: GMFullVideoAd? = null

    /**
     * 是否已经回调了GroMore加载结果
     */
    private var hasCallLoadResult = false


    /**
     * 加载是否已失败，仅用于记录
     */
    var loadFailed = false

    /**
     * 是否已经通知了竞价结果
     */
    var biddingResultNotified = false

    abstract fun load(adSlot: AdSlot, config: MediationCustomServiceConfig)

    override fun load(
        context: Context,
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    ) {
        // Saved first so getCodeId tags the failure logs with the slot id.
        this.config = config
        this.context = context
        val adProvider = EasyAds.adProvider
        if (adProvider !is GroMoreAdProvider) {
            callSuperLoadFail(9999, "GroMoreAdProvider实例为null")
            return
        }
        this.adProvider = adProvider
        val adn = adn()
        val adnName = adn?.name

        // ADN初始化状态，1 表示已初始化成功
        if (adProvider.getInitState(adnName ?: "") != 1) {
            logE("ADN【$adnName】SDK未初始化")
            this.callSuperLoadFail(9998, "ADN【$adnName】SDK未初始化")
            return
        }

        doOnMainThread {
            // Requires a GMFullVideoAd under the key "GMFullVideoAd" in the slot's extra objects;
            // otherwise the load fails with 9997.
            val gmFullVideoAd = adSlot.mediationAdSlot?.extraObject?.get("GMFullVideoAd") as? GMFullVideoAd
            if (gmFullVideoAd == null) {
                logE("gmFullVideoAd = null")
                callSuperLoadFail(9997, "gmFullVideoAd = null")
                return@doOnMainThread
            }
            this.gmFullVideoAd = gmFullVideoAd
            if (adnName == "gdt") {
                AdUtil.setGdtUserData(adProvider.config)
            }
            loadFailed = false
            biddingResultNotified = false
            // Cleared right before the subclass load, so each load on a reused loader can report
            // once.
            hasCallLoadResult = false
            load(adSlot, config)
        }
    }

    fun isServerBidding(): Boolean {
        return biddingType == 2
    }

    fun isClientBidding(): Boolean {
        return biddingType == 1
    }

    /**
     * For loads without a price; no bid is added to the GMFullVideoAd.
     */
    fun callSuperLoadSuccess() {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            super.callLoadSuccess()
        }
    }

    /**
     * Adds the bid whatever the bidding type, then passes the price to GroMore. By contrast,
     * callSuperLoadFail adds its 0.0 bid only under client bidding.
     */
    fun callSuperLoadSuccess(price: Double) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            gmFullVideoAd?.addBid(this, price)
            super.callLoadSuccess(price)
        }
    }

    fun callSuperLoadFail(code: Int, msg: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true

            if (isClientBidding()) {
                gmFullVideoAd?.addBid(this, 0.0)
            }

            super.callLoadFail(code, msg)
        }
        // Set on every call, even if an earlier result was already forwarded.
        loadFailed = true
    }

    override fun getCodeId(): String? {
        return config?.adnNetworkSlotId
    }

    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }
}
