/*
 * Bridges a custom ad network into the mediation SDK's splash flow. It runs the same checks as the
 * other loaders: a GroMoreAdProvider must exist, this network's init state must be 1, and the slot
 * must carry a GMSplashAd. It also records the accepted image height before handing off to the
 * subclass load. A main-looper Handler provides a 5-second timeout that subclasses start and
 * cancel themselves. On expiry the timeout reports failure code -1 through the same once-only
 * guard used by callSuperLoadSuccess and callSuperLoadFail. onDestroy clears every pending
 * callback.
 */
package org.nordaren.easyads.gm.custom

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.annotation.CallSuper

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig

import org.nordaren.easyads.EasyAds
import org.nordaren.easyads.gm.GMSplashAd
import org.nordaren.easyads.gm.GroMoreAdProvider
import org.nordaren.easyads.utils.AdUtil
import org.nordaren.easyads.utils.b_2

abstract class BaseAdnSplashLoader : MediationCustomSplashLoader(), AdnAdLoader {

    var config: MediationCustomServiceConfig? = null
    var adProvider: GroMoreAdProvider? = null
    var gmSplashAd: GMSplashAd? = null
    var context: Context? = null
    /**
     * Taken from adSlot.imgAcceptedHeight on each load that passes its checks; it stays 0 until
     * then.
     */
    var height: Int = 0

    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread posts it.
     */
    private val handler = Handler(Looper.getMainLooper())

    var loadFailed = false

    override fun getCodeId(): String? {
        return config?.getADNNetworkSlotId()
    }

    var biddingResultNotified = false

    val isClientBidding: Boolean
        get() = biddingType == 1

    val isServerBidding: Boolean
        get() = biddingType == 2

    /**
     * If a result was already reported, the guard blocks this failure from reaching the SDK, but
     * loadFailed is still set to true.
     */
    private val timeoutRunnable = Runnable {
        logE("加载超时")
        callSuperLoadFail(-1, "广告加载超时")
    }

    /**
     * Nothing here calls this; a subclass must start it after beginning its request and cancel it
     * on every outcome.
     */
    fun startTimeoutRunnable() {
        logD("startLoadTimeoutRunnable")
        // Each call posts another copy; removeCallbacks in cancelTimeoutRunnable drops every
        // pending copy of this Runnable.
        handler.postDelayed(timeoutRunnable, 5000L)
    }

    fun cancelTimeoutRunnable() {
        logD("cancelLoadTimeoutRunnable")
        handler.removeCallbacks(timeoutRunnable)
    }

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
        // Failing here returns before the flags are reset, so the failure is forwarded only if
        // hasCallLoadResult is still false.
        if (provider.getInitState(adnName ?: "") != 1) {
            logE("ADN【${adnName}】SDK未初始化")
            callSuperLoadFail(9998, "ADN【${adnName}】SDK未初始化")
            return
        }
        b_2.c {
            val ad = adSlot.mediationAdSlot?.extraObject?.get("GMSplashAd") as? GMSplashAd
            if (ad == null) {
                logE("gmSplashAd = null")
                callSuperLoadFail(9997, "gmSplashAd = null")
                return@c
            }
            gmSplashAd = ad
            if (adnName == "gdt") {
                AdUtil.setGdtUserData(provider.config)
            }
            // Stored before delegating so the subclass load can read the requested height.
            height = adSlot.imgAcceptedHeight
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

    /**
     * Makes success and failure mutually exclusive for one load, so a late timeout or duplicate
     * callback is ignored.
     */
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
            // Success with a price adds it as this loader's bid on the GMSplashAd before the SDK
            // is told.
            gmSplashAd?.addBid(this, price)
            callLoadSuccess(price)
        }
    }


    fun callSuperLoadFail(code: Int, message: String?) {
        if (!hasCallLoadResult) {
            hasCallLoadResult = true
            // Client bidding adds a 0.0 bid on failure, so the GMSplashAd still gets an entry for
            // this loader.
            if (isClientBidding) {
                gmSplashAd?.addBid(this, 0.0)
            }
            callLoadFail(code, message)
        }
        // Assigned even when the guard skips forwarding, so any later failure call also marks the
        // loader as failed.
        loadFailed = true
    }

    @CallSuper
    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback, including a still-armed timeout, so it
        // cannot fire after destruction.
        handler.removeCallbacksAndMessages(null)
    }
}
