/*
 * Robolectric tests of the app's settings screen, run against a local ApiServer whose universal
 * config and version info a test sets before MainActivity is built. startMain creates the lazily
 * loaded application, waits for the server config and returns the settings fragment's view. pick,
 * typeCustomBaudRate and typeNumber click a row and answer its list or input dialog; the tests
 * then check what went into MMKV and what the row shows. LineCodingConnection, installed as the
 * UsbDeviceConnection shadow, records the CDC line codings a port sends, so a test can follow
 * serial settings from the screen to the bytes on the wire. Its list is shared by all tests and
 * must be cleared before use.
 */
package com.torberio.usbd.settings

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.hardware.usb.UsbDeviceConnection
import android.view.View
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.internal.api.entity.resp.VersionInfo
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.dialogView
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.firstEditText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbWebViewActivity
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import com.torberio.usbd.ui.log.UsbLogMgrActivity
import com.torberio.usbd.ui.main.MainActivity
import com.torberio.usbd.ui.settings.UsbPrivacyActivity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsbDeviceConnection
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Robolectric's connection answers control transfers without keeping them; this one keeps the CDC
 * line codings (SET_LINE_CODING) that a port sends.
 */
@Implements(UsbDeviceConnection::class)
class LineCodingConnection : ShadowUsbDeviceConnection() {
    @Implementation
    override fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int): Int {
        // 0x20 is the CDC SET_LINE_CODING request named above; copyOf(length) keeps a copy of only
        // the bytes sent, so a later change to the caller's buffer cannot alter what was recorded.
        if (request == 0x20 && buffer != null) lineCodings.add(buffer.copyOf(length))
        // Recording is added on top of the base shadow, whose answer is still returned to the
        // port.
        return super.controlTransfer(requestType, request, value, index, buffer, length, timeout)
    }

    companion object {
        /**
         * Static, so it is shared by every test in the run and keeps entries from earlier ports
         * until cleared; CopyOnWriteArrayList lets the test read it while entries are being added.
         */
        val lineCodings = CopyOnWriteArrayList<ByteArray>()
    }
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [LineCodingConnection::class])
class SettingsTest {
    /**
     * Each test gets its own server, started before it and stopped after it.
     */
    private lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** MainActivity with the app config loaded from the server; its settings tab's view. */
    private fun startMain(): Pair<MainActivity, View> {
        // With LazyApplication ON the application is only created on first access; this call
        // creates it before the wait and before MMKV is used.
        RuntimeEnvironment.getApplication()
        waitUntil { AppConfigHelper.isReady() }
        // the devices tab's first-start warning is taken as seen, so only this screen's dialogs show
        MyApp.getMMKV().encode("usb_device_warn_prompt_shown", true)
        // setup() takes the activity to resumed, so the settings fragment has its view; both the
        // !! and requireView throw if it does not.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.findFragmentByTag("settings")!!.requireView()
    }

    private fun pick(row: View, text: String) {
        row.performClick()
        val lv = dialogView().findViewById<ListView>(R.id.lv)
        // Builds each item's view and matches its tvValue text; first throws
        // NoSuchElementException when no item has that text, so a wrong label fails here instead
        // of clicking some other item.
        val position = (0 until lv.adapter.count).first { lv.adapter.getView(it, null, lv).findViewById<TextView>(R.id.tvValue).text == text }
        lv.performItemClick(null, position, position.toLong())
    }

    private fun typeCustomBaudRate(settings: View, text: String): View {
        // Picking the custom item opens a second dialog with a text field; its view is returned so
        // a caller can check it is still shown after a rejected value.
        pick(settings.findViewById(R.id.itemBaudRate), "自定义")
        val dialog = dialogView()
        firstEditText(dialog)!!.setText(text)
        findText(dialog, "确定")!!.performClick()
        return dialog
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun aDebuggableBuildShowsTheRealtimeLog() {
        // The flag is set before startMain builds MainActivity.
        RuntimeEnvironment.getApplication().applicationInfo.flags =
            RuntimeEnvironment.getApplication().applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        val (main, _) = startMain()
        val button = main.findViewById<View>(R.id.debugButton)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // Logged after the dialog opened, so finding the line in tvLog shows the dialog takes new
        // log output, not only lines logged before it.
        Logger.d("test", "实时日志一行")
        assertTrue(dialogView().findViewById<TextView>(R.id.tvLog).text.contains("实时日志一行"))
    }

    @Test
    fun chosenSerialSettingsReachTheConnectionPort() {
        val (_, settings) = startMain()
        pick(settings.findViewById(R.id.itemBaudRate), "115200")
        // The stored value is the number itself, 115200, and the row shows it as text.
        assertEquals(115200, MyApp.getMMKV().decodeInt("baud_rate"))
        assertEquals("115200", text(settings, R.id.tvBaudRate))
        pick(settings.findViewById(R.id.itemParity), "Even")
        pick(settings.findViewById(R.id.itemStopBits), "1.5")
        pick(settings.findViewById(R.id.itemDataBits), "7")
        assertEquals("Even", text(settings, R.id.tvParity))
        assertEquals("1.5", text(settings, R.id.tvStopBits))
        // Stop bits 1.5 is stored as 3, yet the line coding below carries 1, so the stored code is
        // mapped before it reaches the port.
        assertEquals(3, MyApp.getMMKV().decodeInt("stop_bits"))
        typeCustomBaudRate(settings, "250000")
        // An accepted custom rate leaves no dialog open.
        assertNull(latestDialog())
        assertEquals("250000", text(settings, R.id.tvBaudRate))

        val device = AppTestSupport.attachUsbDevice(0x2341, 0x0043)
        // Cleared after attaching the device and before the activity opens port 0, so the coding
        // checked below can only come from this port.
        LineCodingConnection.lineCodings.clear()
        val intent = Intent(MyApp.instance, UsbConnectionActivity::class.java)
            .putExtra("device_id", device.deviceId).putExtra("port_index", 0)
        val connection = Robolectric.buildActivity(UsbConnectionActivity::class.java, intent).setup()
        // Waits for at least one SET_LINE_CODING; last() takes the latest in case the port sent
        // more than one.
        waitUntil { LineCodingConnection.lineCodings.isNotEmpty() }
        // 250000 little endian, stop bits code 1 (1.5), parity 2 (even), 7 data bits
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0xD0.toByte(), 0x03, 0x00, 1, 2, 7), LineCodingConnection.lineCodings.last())
        connection.destroy()
    }

    @Test
    fun customBaudRateMustBeANumber() {
        val (_, settings) = startMain()
        // 9600 is set first as the known value that both bad inputs must leave unchanged.
        pick(settings.findViewById(R.id.itemBaudRate), "9600")
        // An empty field and a number with a letter in it are both rejected.
        for (bad in listOf("", "12a")) {
            val dialog = typeCustomBaudRate(settings, bad)
            assertEquals("格式错误", ShadowToast.getTextOfLatestToast())
            assertTrue(dialog.isShown)
            assertEquals(9600, MyApp.getMMKV().decodeInt("baud_rate"))
            assertEquals("9600", text(settings, R.id.tvBaudRate))
            // Closed so the next round starts with no dialog left open.
            latestDialog()!!.dismiss()
        }
    }

    private fun typeNumber(row: View, text: String) {
        // Unlike typeCustomBaudRate, the row opens the input dialog directly, with no list first.
        row.performClick()
        val dialog = dialogView()
        firstEditText(dialog)!!.setText(text)
        findText(dialog, "确定")!!.performClick()
    }

    @Test
    fun rowsShowTheStoredValuesAndTheLargeLogCacheWaitsForTheWarning() {
        // The application must exist before MMKV is written, and the values go in before startMain
        // so the rows read them when the screen is built.
        RuntimeEnvironment.getApplication()
        MyApp.getMMKV().encode("stop_bits", 3)
        MyApp.getMMKV().encode("parity", 4)
        MyApp.getMMKV().encode("line_break", 1)
        val (_, settings) = startMain()
        assertEquals("1.5", text(settings, R.id.tvStopBits))
        assertEquals("Space", text(settings, R.id.tvParity))
        // Stored line break 1 shows the \r\n label; picking \n below stores 2, and stored parity 4
        // above shows as Space.
        assertEquals("\\r\\n (0x0D0A)", text(settings, R.id.tvLineBreak))
        pick(settings.findViewById(R.id.itemLineBreak), "\\n (0x0A)")
        assertEquals(2, MyApp.getMMKV().decodeInt("line_break"))

        typeNumber(settings.findViewById(R.id.itemWriteHistory), "30")
        assertEquals(30, MyApp.getMMKV().decodeInt("write_history_records_size"))
        assertEquals("30", text(settings, R.id.tvWriteHistory))
        // 4999999 is stored at once with no dialog; 5000000 next opens a warning and is stored
        // only after it is acknowledged.
        typeNumber(settings.findViewById(R.id.itemLogCacheSize), "4999999")
        assertEquals(4999999, MyApp.getMMKV().decodeInt("log_cache_size"))
        assertNull(latestDialog())
        typeNumber(settings.findViewById(R.id.itemLogCacheSize), "5000000")
        assertEquals(4999999, MyApp.getMMKV().decodeInt("log_cache_size"))
        findText(dialogView(), "知道了")!!.performClick()
        assertEquals(5000000, MyApp.getMMKV().decodeInt("log_cache_size"))
        // The row adds the 条 unit after the number.
        assertEquals("5000000条", text(settings, R.id.tvLogCacheSize))
    }

    @Test
    fun logRateAndIcpRows() {
        // Universal config is set on the server before startMain, which waits for the config to
        // load.
        server.putUniversal("icpApp", "沪ICP备12345678号-2A")
        val (main, settings) = startMain()
        assertEquals("沪ICP备12345678号-2A", text(settings, R.id.tvIcp))
        settings.findViewById<View>(R.id.itemViewLog).performClick()
        // nextStartedActivity takes the oldest started intent off the queue, so the later check
        // gets the intent from the score row.
        assertEquals(UsbLogMgrActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        settings.findViewById<View>(R.id.itemScore).performClick()
        // The rating row opens the market page of the app's own package.
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aNewerVersionOnTheServerShowsTheUpdateDialog() {
        // versionCode 41 prompts here, while 40 in the next test does not.
        server.setVersionInfo(VersionInfo().apply { versionCode = 41; versionName = "1.4.3"; description = "新功能" })
        val (main, settings) = startMain()
        val dialog = dialogView()
        assertNotNull(findText(dialog, "发现新版本 V1.4.3"))
        findText(dialog, "去更新")!!.performClick()
        val market = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=${main.packageName}", market.dataString)
        // Going to the market also closes this dialog, which is not forced.
        assertNull(latestDialog())
        // Shown once a day; the version row shows the new version and prompts again when tapped.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertNull(latestDialog())
        assertEquals("有新版本", text(settings, R.id.tvVersion))
        settings.findViewById<View>(R.id.itemVersion).performClick()
        assertNotNull(findText(dialogView(), "发现新版本 V1.4.3"))
    }

    @Test
    fun anEqualVersionShowsNoUpdateDialog() {
        server.setVersionInfo(VersionInfo().apply { versionCode = 40; versionName = "1.4.2" })
        val (_, settings) = startMain()
        assertNull(latestDialog())
        assertEquals("1.4.2", text(settings, R.id.tvVersion))
        settings.findViewById<View>(R.id.itemVersion).performClick()
        assertNull(latestDialog())
    }

    /** The forced dialog cannot be cancelled, stays up after going to the market; quitting ends MainActivity. */
    private fun onlyQuittingLeaves(main: MainActivity, update: String) {
        // latestDialog gives the Dialog itself, so its buttons are searched from its window's
        // decor view.
        val dialog = latestDialog()!!
        assertFalse(shadowOf(dialog).isCancelable)
        findText(dialog.window!!.decorView, update)!!.performClick()
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
        assertTrue(dialog.isShowing)
        assertFalse(main.isFinishing)
        findText(dialog.window!!.decorView, "退出")!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aForcedUpdateLeavesOnlyQuitting() {
        // Here the force flag on the version info is what makes the dialog forced.
        server.setVersionInfo(VersionInfo().apply { versionCode = 41; force = true })
        onlyQuittingLeaves(startMain().first, "去更新")
    }

    @Test
    fun aMarketVersionAboveTheMinimumForcesTheUpdate() {
        // No version info is set: versionOnMarket and minVersion, both 41, force the update, and
        // that dialog's button reads 更新 rather than 去更新.
        server.putUniversal("versionOnMarket", 41)
        server.putUniversal("minVersion", 41)
        onlyQuittingLeaves(startMain().first, "更新")
    }

    @Test
    fun thePrivacyRowOpensThePolicyInTheWebView() {
        server.putUniversal("policyUrl", "https://example.com/policy.html")
        val (main, settings) = startMain()
        settings.findViewById<View>(R.id.itemPolicy).performClick()
        val privacyIntent = shadowOf(main).nextStartedActivity
        assertEquals(UsbPrivacyActivity::class.java.name, privacyIntent.component!!.className)
        val privacy = Robolectric.buildActivity(UsbPrivacyActivity::class.java, privacyIntent).setup().get()
        (findText(privacy.supportFragmentManager.fragments[0].requireView(), "隐私政策")!!.parent as View).performClick()
        val webIntent = shadowOf(privacy).nextStartedActivity
        assertEquals(UsbWebViewActivity::class.java.name, webIntent.component!!.className)
        val web = Robolectric.buildActivity(UsbWebViewActivity::class.java, webIntent).setup().get()
        assertFalse(web.isFinishing)
        assertEquals("https://example.com/policy.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // the up arrow closes the page
        val toolbar = web.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
        assertTrue(web.isFinishing)
    }
}
