// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * 各类广告的共同部分：账号、Activity、日志、状态回调、加载超时和展示记录。
 * adStateListener、loadTimeout 和 onDisplayed 由 AdProvider 在开始加载前设置。
 */
abstract class BaseAd(protected val account: AdAccount, activity: Activity, protected val logger: AdLogger) {
    protected val weakActivity = WeakReference(activity)
    var adStateListener: AdStateListener? = null
        internal set
    /**
     * 加载超时，毫秒，0 为不限
     */
    internal var loadTimeout = 0
    internal var onDisplayed: ((latest: Boolean) -> Unit)? = null
    /**
     * 已按失败回调过（含超时），之后的失败不再回调
     */
    protected var isFailed = false
        private set
    internal var isLoadTimedOut = false
        private set
    private val handler = Handler(Looper.getMainLooper())
    private val loadTimeoutRunnable = Runnable {
        isLoadTimedOut = true
        logger.e("${javaClass.simpleName} 加载超时")
        onLoadTimeout()
    }

    abstract fun destroy()

    fun startLoadTimeoutRunnable() {
        handler.removeCallbacks(loadTimeoutRunnable)
        if (loadTimeout > 0) {
            handler.postDelayed(loadTimeoutRunnable, loadTimeout.toLong())
        }
    }

    fun cancelLoadTimeoutRunnable() {
        handler.removeCallbacks(loadTimeoutRunnable)
    }

    internal open fun onLoadTimeout() {
        onLoadFail()
    }

    protected open fun onLoadFail() {
        cancelLoadTimeoutRunnable()
        if (isFailed) return
        isFailed = true
        adStateListener?.onLoadFail()
    }

    /**
     * 广告展示出来时调用。latest 为 true 时该平台记为最近展示广告的平台，下次加载先用它。
     */
    protected fun saveDisplayTime(latest: Boolean) {
        onDisplayed?.invoke(latest)
    }
}
