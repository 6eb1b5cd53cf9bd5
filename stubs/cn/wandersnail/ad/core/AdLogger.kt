// Stand-in for the maker's ad core library (cn.wandersnail.ad.core), which the tree has no file of:
// written from what this program calls, members it uses only.
package cn.wandersnail.ad.core

import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * 广告日志。写入 Logcat，并收集最近的行：设置回调时先补发已收集的行，之后每行都在主线程回调，
 * 调试模式的实时日志框由此看到开屏时的广告日志。
 */
class AdLogger {
    private val lines = ArrayDeque<String>()
    private var callback: Callback? = null
    private val handler = Handler(Looper.getMainLooper())

    fun d(msg: String) {
        Log.d(TAG, msg)
        collect(msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
        collect(msg)
    }

    fun setCallback(callback: Callback?) {
        synchronized(lines) {
            this.callback = callback
            if (callback != null) {
                val collected = lines.toList()
                handler.post { collected.forEach { callback.onLog(TAG, it) } }
            }
        }
    }

    private fun collect(msg: String) {
        synchronized(lines) {
            lines.addLast(msg)
            if (lines.size > MAX_LINES) {
                lines.removeFirst()
            }
            val cb = callback ?: return
            handler.post { cb.onLog(TAG, msg) }
        }
    }

    interface Callback {
        fun onLog(tag: String, msg: String)
    }

    private companion object {
        const val TAG = "AdLogger"
        const val MAX_LINES = 500
    }
}
