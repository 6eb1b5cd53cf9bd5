/*
 * Walks the app from launch through the screens it opens on its own and saves each screen as a
 * PNG. runFor pumps the main looper for a wall-clock interval. save draws a view into a bitmap and
 * writes it under a running number, and saveScreen saves the activity window plus any showing
 * dialog. start agrees to consent and then follows the next started activity at most five times.
 */
package com.torberio.usbd

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import com.torberio.usbd.ui.splash.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The README's start command (not part of the test run): does the host's part under Robolectric.
 * It starts the API server replacement, lets the application be created, starts SplashActivity as
 * the launcher does, runs the main looper so the app goes on by itself, starts each activity the
 * app asks for, and saves what each screen shows as target/screens/NN-<screen>.png. Where the app
 * waits for the user (the consent dialog), it answers as a user would: agree.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    /**
     * Resolved against the working directory and created when the test instance is constructed.
     */
    private val dir = File("target/screens").apply { mkdirs() }
    /**
     * One counter for screens and dialogs alike, so file order follows capture order.
     */
    private var count = 0

    private fun runFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun save(view: View, name: String) {
        // A view that was never laid out has zero size and Bitmap.createBitmap would throw, so it
        // is skipped without using up a number.
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The counter is incremented first and padded to two digits: the third capture of the
        // splash is written as 03-SplashActivity.png.
        File(dir, String.format("%02d-%s.png", ++count, name)).outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    private fun saveScreen(activity: Activity) {
        save(activity.window.decorView, activity.javaClass.simpleName)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            save(it.window!!.decorView, activity.javaClass.simpleName + "-dialog")
        }
    }

    @Test
    fun start() {
        // Started directly rather than through AppTestSupport.startServer, so no singletons are
        // cleared first.
        val server = cn.wandersnail.internal.api.server.ApiServer.start()
        try {
            // With lazy loading, this call creates the application, after the server is already
            // up.
            RuntimeEnvironment.getApplication()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            var activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            runFor(3000)
            saveScreen(activity)
            // The user agrees to the privacy policy.
            ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.btnAgree)?.performClick()
            repeat(5) {
                runFor(3000)
                // nextStartedActivity consumes the intent; when none was started, this round ends
                // early and the next round waits on the same activity again.
                val next = shadowOf(activity).nextStartedActivity ?: return@repeat
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                activity = Robolectric.buildActivity(cls, next).setup().get()
                runFor(2000)
                saveScreen(activity)
            }
        } finally {
            // Stopped in finally, so a failure during the walk does not leave the server running.
            server.stop()
        }
    }
}
