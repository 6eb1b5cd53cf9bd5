// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.view.ViewGroup

/**
 * 开屏广告。平台在广告结束时调用 handleCallback(true)，没有广告时调用 handleCallback(false)，
 * 只有第一次有效。
 */
abstract class SplashAd(
    account: AdAccount,
    activity: Activity,
    protected val container: ViewGroup,
    protected val height: Int,
    logger: AdLogger
) : BaseAd(account, activity, logger) {
    internal var resultListener: ((success: Boolean) -> Unit)? = null
    private var handled = false

    abstract fun requestAd()

    open fun onActivityPause() {}

    open fun onActivityResume() {}

    open fun onActivityRestart() {}

    open fun onActivityStop() {}

    protected fun handleCallback(success: Boolean) {
        cancelLoadTimeoutRunnable()
        if (handled) return
        handled = true
        resultListener?.invoke(success)
    }

    override fun onLoadTimeout() {
        handleCallback(false)
    }
}
