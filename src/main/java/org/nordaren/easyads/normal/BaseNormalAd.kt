/*
 * Shared base for the loaded ad formats. load() clears the ready and failed flags and hands off to
 * the subclass's doLoad(). A subclass arms the timeout with startLoadTimeoutRunnable, and
 * onLoadTimeout runs if the timeout fires before it is cancelled. callLoadFail cancels the timeout
 * and sets loadFailed, and overrides must call super to keep both.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import androidx.annotation.CallSuper
import org.nordaren.easyads.AdListener
import org.nordaren.easyads.AdLoadListener
import org.nordaren.easyads.ShowHistory
import org.nordaren.easyads.base.BaseAd
import org.nordaren.easyads.bean.NormalAdApp

/**
 * 普通广告公共基类
 */
internal abstract class BaseNormalAd(
    activity: ComponentActivity,
    val app: NormalAdApp,
    listener: AdListener
) : BaseAd(activity, listener) {

    var loadFailed = false
    var loadListener: AdLoadListener? = null

    /**
     * 广告类型，参考[NormalAdCode.type]
     */
    abstract fun adType(): String

    override fun load() {
        // The flags are reset first so that a reused instance does not carry the ready or failed
        // state of an earlier attempt into this one.
        adReady = false
        loadFailed = false
        doLoad()
    }

    /**
     * 实现具体的加载逻辑
     */
    abstract fun doLoad()

    /**
     * 调用加载失败回调
     */
    @CallSuper
    open fun callLoadFail() {
        cancelLoadTimeoutRunnable()
        loadFailed = true
    }

    /**
     * 记录广告展示时间
     */
    fun saveDisplayTime(adDisplayTime: Long = System.currentTimeMillis()) {
        ShowHistory.setDisplayTime(
            adnName = app.adnName!!,
            type = adType(),
            time = adDisplayTime,
        )
    }

    open fun onLoadTimeout() {}

    /**
     * One instance is kept so that removeCallbacks matches the exact object that postDelayed
     * queued.
     */
    private val loadTimeoutRunnable = Runnable {
        onLoadTimeout()
    }

    fun startLoadTimeoutRunnable(timeout: Long = loadTimeoutMillis) {
        mainHandler.postDelayed(loadTimeoutRunnable, timeout)
    }

    fun cancelLoadTimeoutRunnable() {
        mainHandler.removeCallbacks(loadTimeoutRunnable)
    }

}
