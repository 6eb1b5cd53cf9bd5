/*
 * Start-up tests with a lazily created application, so each test starts the API server, clearing
 * cached singletons, before any app code runs, and stops it afterwards. They cover refusing and
 * accepting consent, the stored client id on the first request, a rotation of MainActivity, and
 * the timeout dialog when the server is down. consentDialog polls until a showing dialog holds the
 * agree button and returns that dialog's window.
 */
package com.torberio.usbd

import android.content.res.Configuration
import android.view.View
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.server.ApiServer
import cn.wandersnail.internal.utils.SysInfoUtil
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.ui.devices.UsbDevicesFragment
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class StartTest {
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun consentDialog(): View {
        waitUntil { latestDialog()?.findViewById<View>(R.id.btnAgree) != null }
        return latestDialog()!!.window!!.decorView
    }

    @Test
    fun decliningConsentClosesTheApp() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialog().findViewById<View>(R.id.btnRefuse).performClick()
        assertTrue(splash.isFinishing)
        // policyAgreed stays false after a refusal.
        assertTrue(!MyApp.instance.policyAgreed)
    }

    @Test
    fun agreeingWithTheServerUpReachesTheDevicesTab() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        consentDialog().findViewById<View>(R.id.btnAgree).performClick()
        assertTrue(MyApp.instance.policyAgreed)
        // The splash moves on asynchronously after consent, so the test waits for the start
        // request before it reads the intent.
        waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        // Reading nextStartedActivity consumes the intent, which is why the wait above uses
        // peekNextStartedActivity.
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // devices and custom are the fragment tags read here; the devices fragment must be visible
        // and the custom one hidden.
        waitUntil { main.supportFragmentManager.findFragmentByTag("devices")?.isVisible == true }
        assertTrue(main.supportFragmentManager.findFragmentByTag("custom")!!.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("devices") is UsbDevicesFragment)
    }

    @Test
    fun aStoredClientIdGoesWithTheFirstRequestAfterConsent() {
        // Stored before the application first contacts the server; the same 32-character value
        // must come back as the Client-Id header.
        SysInfoUtil.setClientId(RuntimeEnvironment.getApplication(), "0123456789abcdef0123456789abcdef")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        consentDialog().findViewById<View>(R.id.btnAgree).performClick()
        // Read right after the click with no wait, so this test expects the header to be set
        // within the agree handling itself.
        assertEquals("0123456789abcdef0123456789abcdef", Api.simpleApi().requestConfig.headers["Client-Id"])
    }

    @Test
    fun aRotationLeavesTheMainScreenRunning() {
        // Built directly, without the splash and without consent.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // A copy of the current configuration, switched to landscape with width and height
        // swapped.
        controller.configurationChange(Configuration(main.resources.configuration).apply {
            orientation = Configuration.ORIENTATION_LANDSCAPE
            screenWidthDp = 640
            screenHeightDp = 360
        })
        // Robolectric's configurationChange keeps the same instance only when the activity handles
        // the change itself instead of being re-created.
        assertSame(main, controller.get())
        assertFalse(main.isDestroyed)
    }

    @Test
    fun withTheServerDownTheTimeoutDialogShows() {
        // Stopped before the splash starts, so no request can get an answer.
        server.stop()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Allows longer than the default ten seconds, so the app's own initialisation timeout can
        // run out first.
        waitUntil(15000) { latestDialog() != null }
        assertNotNull(findText(latestDialog()!!.window!!.decorView, "初始化超时"))
    }
}
