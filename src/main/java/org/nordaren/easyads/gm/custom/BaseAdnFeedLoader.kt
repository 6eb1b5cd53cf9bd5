/*
 * Adapts GroMore's custom native loader so each network only implements the two-argument load. The
 * framework load checks the provider and the network's init state. Then, on the main thread, it
 * takes the GMFeedAd from the slot, resets the per-load flags and hands off to the subclass.
 * Subclasses report through callSuperLoadSuccess or callSuperLoadFail. These pass only the first
 * result to GroMore and, under client bidding, add a bid to the GMFeedAd. A main-looper timeout,
 * which the subclass starts and cancels, turns a stalled load into a failure.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.CallSuper

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeAd
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.native_ad.MediationCustomNativeLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.gm.GMFeedAd
import org.nordaren.easyads.gm.GroMoreAdProvider
import org.nordaren.easyads.utils.AdUtil
import org.nordaren.easyads.utils.doOnMainThread

/**
 * 原生广告加载器，由各个第三方平台的广告加载器继承
 */
abstract class BaseAdnFeedLoader : MediationCustomNativeLoader(), AdnAdLoader {

    /**
     * 加载列表
     */
    abstract fun load(adSlot: AdSlot, config: MediationCustomServiceConfig)

    /**
     * 服务端配置信息
     */
    var config: MediationCustomServiceConfig? = null

    var adProvider: GroMoreAdProvider? = null

    var context: Context? = null

    var gmFeedAd: GMFeedAd? = null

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

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main looper after getTimeoutMillis. If a result was already reported, it only
     * marks loadFailed, because callSuperLoadFail ignores a second result.
     */
    private val loadTimeoutRunnable = Runnable {
        logE("加载超时")
        callSuperLoadFail(9999, "广告加载超时")
    }

    override fun load(
        context: Context,
        adSlot: AdSlot,
        config: MediationCustomServiceConfig
    ) {
        // Stored before any check so getCodeId can tag the failure logs below with the slot id.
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
        // 1 表示ADN已初始化成功
        if (adProvider.getInitState(adnName ?: "") != 1) {
            logE("ADN【$adnName】SDK未初始化")
            callSuperLoadFail(9998, "ADN【$adnName】SDK未初始化")
            return
        }
        doOnMainThread {
            // The caller must put its GMFeedAd in the slot's extra objects under the key
            // "GMFeedAd". A missing entry or one of another type fails the load with 9997.
            val gmFeedAd = adSlot.mediationAdSlot?.extraObject?.get("GMFeedAd") as? GMFeedAd
            if (gmFeedAd == null) {
                logE("gmFeedAd = null")
                callSuperLoadFail(9997, "gmFeedAd = null")
                return@doOnMainThread
            }
            this.gmFeedAd = gmFeedAd
            if (adnName == "gdt") {
                AdUtil.setGdtUserData(adProvider.config)
            }
            // Reset only here, right before the subclass load, so a reused loader can report a
            // result again.
            loadFailed = false
            biddingResultNotified = false
            hasCallLoadResult = false
            load(adSlot, config)
        }
    }

    /**
     * Only the first success or failure of a load reaches GroMore. A later call, such as a timeout
     * after success, does nothing here.
     */
    fun callSuperLoadSuccess(list: List<MediationCustomNativeAd>, price: Double) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            if (isClientBidding()) {
                gmFeedAd?.addBid(this, price)
            }
            super.callLoadSuccess(list)
        }
    }

    fun callSuperLoadFail(code: Int, msg: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true

            if (isClientBidding()) {
                gmFeedAd?.addBid(this, 0.0)
            }

            super.callLoadFail(code, msg)
        }
        // Set on every call, even when a result had already been reported.
        loadFailed = true
    }

    /**
     * 返回超时时间，单位毫秒，默认 3000
     */
    open fun getTimeoutMillis(): Long {
        return 3000L
    }

    fun isServerBidding(): Boolean {
        return biddingType == 2
    }

    fun isClientBidding(): Boolean {
        return biddingType == 1
    }

    /**
     * Subclasses call this when their request starts and cancelLoadTimeoutRunnable when it ends.
     * With the default 3000 ms, a load with no result after 3 s fails with 9999.
     */
    fun startLoadTimeoutRunnable() {
        logD("startLoadTimeoutRunnable")
        handler.postDelayed(loadTimeoutRunnable, getTimeoutMillis())
    }

    fun cancelLoadTimeoutRunnable() {
        logD("cancelLoadTimeoutRunnable")
        handler.removeCallbacks(loadTimeoutRunnable)
    }

    override fun toString(): String {
        return "${adn()?.name}【${adn()?.id}】"
    }

    override fun getCodeId(): String? {
        return config?.adnNetworkSlotId
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending timeout so it cannot report a failure after the loader is destroyed.
        handler.removeCallbacksAndMessages(null)
    }
}
