package com.torberio.usbd

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.model.AppConfigHelper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the tests share: the API server replacement started before the (lazy) application, the
 * process-wide singletons dropped between tests, and waiting on the app's own threads.
 */
object AppTestSupport {
    fun startServer(): ApiServer {
        forgetSingletons()
        return ApiServer.start()
    }

    /** Api, the app config and the database are cached per process; each test starts without them. */
    fun forgetSingletons() {
        Api::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppConfigHelper.appConfig = null
        UsbDataSourceManager::class.java.declaredFields
            .filter { it.type != UsbDataSourceManager::class.java && !it.name.startsWith("MIGRATION") }
            .forEach { it.isAccessible = true; it.set(null, null) }
    }

    /** Runs the main looper until the condition holds; the app works on its executor meanwhile. */
    fun waitUntil(timeoutMillis: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** The first view under root that shows this text. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findText(root.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }
}
