/*
 * Drives the USB serial connection screen under Robolectric against an emulated CP2102, checking
 * permission handling, line settings, writes, reads, the log views, export and the background
 * service. Two shadows replace platform behaviour. UsbManagerAskingUser makes openDevice depend on
 * permission and answers permission requests through the app's PendingIntent.
 * RecordingUsbDeviceConnection records control transfers so the line parameters can be checked.
 * Each test opens the screen through openScreen or openConnected, feeds bytes in with deviceSends
 * and reads what the app wrote with received, mostly polling with waitAsTimePasses because
 * connecting, reading and logging happen off the test thread.
 */
package com.torberio.usbd.connection

import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import cn.wandersnail.internal.api.server.ApiServer
import cn.wandersnail.internal.utils.AppInfoUtil
import com.hoho.android.usbserial.driver.CommonUsbSerialPort
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.clickDialogButton
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.findTextView
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.waitAsTimePasses
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity
import com.torberio.usbd.service.CommDebugService
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import com.torberio.usbd.ui.connection.UsbConnectionViewModel
import com.torberio.usbd.ui.connection.UsbFullScreenLogActivity
import com.torberio.usbd.ui.connection.UsbRealtimeLogListAdapter
import com.torberio.usbd.util.Utils
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsbDeviceConnection
import org.robolectric.shadows.ShadowUsbManager
import org.robolectric.shadows.ShadowUsbRequest
import java.io.ByteArrayOutputStream
import java.io.PipedInputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Robolectric's UsbManager opens any device, asked or not. This one behaves like the platform: no
 * connection without the user's permission, and a permission request that the user answers at
 * once, sent back through the app's PendingIntent with the grant extras filled in. As from
 * Android 12, a PendingIntent that states no mutability is refused.
 */
@Implements(UsbManager::class)
class UsbManagerAskingUser : ShadowUsbManager() {
    /**
     * Without a grant the app gets null here, so a connection needs either a device attached as
     * granted or a pass through requestPermission.
     */
    @Implementation
    override fun openDevice(device: UsbDevice): UsbDeviceConnection? =
        if (hasPermission(device)) super.openDevice(device) else null

    /**
     * Called when the app asks for permission; the answer is sent from inside this call, with no
     * user interaction.
     */
    @Implementation
    protected fun requestPermission(device: UsbDevice, pi: PendingIntent) {
        // `and` binds tighter than `!=`, so the flags are masked first; a PendingIntent with
        // neither mutability flag makes require throw IllegalArgumentException into the app's
        // request.
        require(shadowOf(pi).flags and (PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_IMMUTABLE) != 0) {
            "Targeting S+ requires FLAG_IMMUTABLE or FLAG_MUTABLE"
        }
        // The grant comes before the send so that an app reacting to the broadcast by opening the
        // device finds permission already there; on refusal nothing is granted and openDevice
        // keeps returning null.
        if (userAllows) grantPermission(device)
        // The fill-in intent carries the device and the grant flag, which the app reads to choose
        // between connecting and logging a refusal.
        pi.send(RuntimeEnvironment.getApplication(), 0, Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, userAllows))
    }

    companion object {
        /**
         * Static, so it outlives a single test; startServer resets it to true, and
         * permissionDeniedIsLogged sets it to false before opening the screen.
         */
        var userAllows = true
    }
}

/** Robolectric's connection, keeping the control transfers the chip got (request to value and data). */
@Implements(UsbDeviceConnection::class)
class RecordingUsbDeviceConnection : ShadowUsbDeviceConnection() {
    /**
     * Keyed by request code, so a later transfer with the same request replaces the earlier value
     * and data while keeping its first-seen position; the Pair holds wValue and a copy of the data
     * stage, or null when there is none.
     */
    val controlOut = LinkedHashMap<Int, Pair<Int, ByteArray?>>()

    @Implementation
    override fun controlTransfer(requestType: Int, request: Int, value: Int, index: Int, buffer: ByteArray?, length: Int, timeout: Int): Int {
        // Bit 7 of bmRequestType clear means host-to-device in USB, so only outgoing transfers are
        // kept; copyOf(length) snapshots the bytes so later changes to the caller's buffer leave
        // the record unchanged.
        if (requestType and 0x80 == 0) controlOut[request] = value to buffer?.copyOf(length)
        // Still passed to Robolectric so the app gets the usual return value.
        return super.controlTransfer(requestType, request, value, index, buffer, length, timeout)
    }
}

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [UsbManagerAskingUser::class, RecordingUsbDeviceConnection::class])
class UsbConnectionActivityTest {
    private lateinit var server: ApiServer
    /**
     * Nullable so stop can tell whether a screen was opened; the service test clears it after
     * destroying the screen itself.
     */
    private var controller: ActivityController<UsbConnectionActivity>? = null
    private lateinit var device: UsbDevice
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
        UsbManagerAskingUser.userAllows = true
        // The application (and with it the settings store) is created now, after the server.
        app
    }

    @After
    fun stop() {
        // Runs the screen down to destroy before the server stops.
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    /** The connection screen for a CP2102 at port 0, as the devices tab starts it. */
    private fun openScreen(granted: Boolean = true): UsbConnectionActivity {
        // With granted false the device is attached without permission, so connecting depends on
        // UsbManagerAskingUser.requestPermission; the device id and port index are the extras the
        // screen reads to find its port.
        device = AppTestSupport.attachUsbDevice(0x10C4, 0xEA60, granted)
        val intent = Intent(app, UsbConnectionActivity::class.java)
            .putExtra("device_id", device.deviceId).putExtra("port_index", 0)
        // setup() carries the activity through create, start and resume, so the screen begins
        // connecting before this returns.
        controller = Robolectric.buildActivity(UsbConnectionActivity::class.java, intent).setup()
        return controller!!.get()
    }

    private fun openConnected(): UsbConnectionActivity {
        val activity = openScreen()
        // Returns only once the view model reports a connection, so callers can write and read
        // straight away.
        waitAsTimePasses { activity.viewModel.connected }
        return activity
    }

    private inline fun <reified T : View> UsbConnectionActivity.view(id: Int): T = findViewById(id)

    /** A field of the port the app opened. */
    private fun UsbConnectionActivity.portField(name: String): Any? {
        // Reads the view model's private usbSerialPort and then a field of CommonUsbSerialPort by
        // reflection; if either field name differs from the class, getDeclaredField throws
        // NoSuchFieldException.
        val port = UsbConnectionViewModel::class.java.getDeclaredField("usbSerialPort")
            .apply { isAccessible = true }.get(viewModel)
        return CommonUsbSerialPort::class.java.getDeclaredField(name).apply { isAccessible = true }.get(port)
    }

    /** The device end of the connection the app opened. */
    private fun UsbConnectionActivity.deviceEnd(): ShadowUsbDeviceConnection =
        shadowOf(portField("mConnection") as UsbDeviceConnection)

    /**
     * The device sends bytes, and the test waits until the app has read them all. Robolectric's
     * pipe wakes a waiting reader only once a second; the device end wakes it at once.
     */
    private fun UsbConnectionActivity.deviceSends(bytes: ByteArray) {
        // Queues the bytes on the connection the app opened, for the port's read request to pick
        // up.
        deviceEnd().writeIncomingData(bytes)
        // mReadRequest is the port's UsbRequest; its shadow holds the pipe that incoming bytes
        // pass through.
        val request = Shadow.extract<ShadowUsbRequest>(portField("mReadRequest"))
        val pipe = ShadowUsbRequest::class.java.getDeclaredField("incomingDataPipedInputStream")
            .apply { isAccessible = true }.get(request) as PipedInputStream
        // notifyAll needs the pipe's monitor, hence synchronized; the cast reaches
        // Object.notifyAll from Kotlin.
        synchronized(pipe) { (pipe as Object).notifyAll() }
        // An empty pipe means the app has taken the bytes out, not that it has logged them, so
        // tests still wait on the log afterwards.
        waitAsTimePasses { pipe.available() == 0 }
    }

    /** Reads n bytes the app wrote to the device. */
    private fun ShadowUsbDeviceConnection.received(n: Int): ByteArray {
        // outgoingDataStream holds what the app wrote through bulk transfers, in order.
        val stream = outgoingDataStream
        // Waits for all n bytes so that one read fills the array; any bytes beyond n stay for the
        // next call.
        waitAsTimePasses { stream.available() >= n }
        return ByteArray(n).also { stream.read(it) }
    }

    /** The rows the screen's log list shows. */
    private fun UsbConnectionActivity.shownLog(): List<String> {
        // Reads through the adapter rather than the view model, so it sees only what the screen
        // has been refreshed with.
        val adapter = view<ListView>(R.id.lv).adapter as UsbRealtimeLogListAdapter
        return (0 until adapter.count).map { adapter.getItem(it).content }
    }

    /**
     * Turns the IllegalStateException caught from waitAsTimePasses into an AssertionError that
     * names the text and lists the rows shown at that moment.
     */
    private fun UsbConnectionActivity.waitShown(text: String) = try {
        waitAsTimePasses { shownLog().contains(text) }
    } catch (e: IllegalStateException) {
        throw AssertionError("\"$text\" not in ${shownLog()}", e)
    }

    private fun UsbConnectionActivity.shownLogAfterRefresh(): List<String> {
        // The list lags the view model's logList; equal sizes mean the adapter has caught up, so
        // counts taken afterwards are complete.
        waitAsTimePasses { shownLog().size == viewModel.logList.size }
        return shownLog()
    }

    /** Clicks the view that opens an encoding choice and picks the encoding. */
    private fun chooseEncoding(opener: View, encoding: String) {
        opener.performClick()
        // The choice opens as the latest dialog with its own ListView, whose rows follow the order
        // of Utils.getSupportedCharsets().
        val list = latestDialog()!!.findViewById<ListView>(R.id.lv)
        val position = Utils.getSupportedCharsets().indexOf(encoding)
        // A click at the encoding's position selects it; no row view is needed.
        list.performItemClick(null, position, position.toLong())
    }

    @Test
    fun permissionGrantedConnectsAndAttachReconnects() {
        // Attached without permission: the screen must ask, and the shadow grants at once.
        val activity = openScreen(granted = false)
        waitAsTimePasses { activity.viewModel.connected }
        assertTrue(activity.shownLogAfterRefresh().containsAll(listOf("申请USB权限...", "连接成功")))
        // Unplugged and plugged in again: permission is asked again and the screen reconnects.
        val manager = app.getSystemService(UsbManager::class.java)
        // The device leaves the manager's list before the detach broadcast, so the app cannot find
        // it when it reacts.
        shadowOf(manager).removeUsbDevice(device)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        waitAsTimePasses { !activity.viewModel.connected }
        // Reattached without permission again, so the permission line has to appear a second time.
        AppTestSupport.attachUsbDevice(0x10C4, 0xEA60, granted = false)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        waitAsTimePasses { activity.viewModel.connected }
        assertEquals(2, activity.shownLogAfterRefresh().count { it == "申请USB权限..." })
        // After a disconnect by hand it stays disconnected.
        shadowOf(activity).clickMenuItem(R.id.menuConnect)
        assertFalse(activity.viewModel.connected)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        // A second attach line proves that this broadcast was handled before the next assertion
        // checks that no reconnect followed.
        waitAsTimePasses { activity.shownLog().count { it == "USB设备插入" } == 2 }
        assertFalse(activity.viewModel.connected)
    }

    @Test
    fun lineParametersFromTheSettingsReachTheChip() {
        // Stored before the screen opens, so they are in place when the port is configured.
        MyApp.getMMKV().encode("baud_rate", 115200)
        MyApp.getMMKV().encode("data_bits", 7)
        MyApp.getMMKV().encode("stop_bits", 2)
        MyApp.getMMKV().encode("parity", 2)
        // The baud rate checked below: 115200 is 0x0001C200, which little-endian gives the bytes
        // 00 C2 01 00.
        val chip = openConnected().deviceEnd() as RecordingUsbDeviceConnection
        // CP210x: SET_BAUDRATE with the rate little-endian, SET_LINE_CTL with data bits, parity
        // and stop bits.
        assertEquals(listOf<Byte>(0x00, 0xC2.toByte(), 0x01, 0x00), chip.controlOut[0x1E]!!.second!!.toList())
        // wValue has data bits in bits 8–15, parity in bits 4–7 and stop bits in bits 0–3: (7 shl
        // 8) or (2 shl 4) or 2 = 1792 + 32 + 2 = 1826.
        assertEquals((7 shl 8) or (2 shl 4) or 2, chip.controlOut[0x03]!!.first)
    }

    @Test
    fun permissionDeniedIsLogged() {
        // Set before opening, so the shadow grants nothing and its answer carries a refusal.
        UsbManagerAskingUser.userAllows = false
        val activity = openScreen(granted = false)
        activity.waitShown("连接失败：USB权限被拒绝")
        assertFalse(activity.viewModel.connected)
    }

    @Test
    fun textAndHexWritesReachTheDeviceWithTheLineBreak() {
        // Setting 1 appends CR LF to every write, as the expected bytes below show.
        MyApp.getMMKV().encode("line_break", 1)
        val activity = openConnected()
        // Nothing typed: refused with its message, nothing sent.
        activity.view<View>(R.id.sendButton).performClick()
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast())
        // Text is typed into sendInput with utf-8; hex goes into searchInput once hex is chosen.
        chooseEncoding(activity.view<View>(R.id.layoutEncoding), "utf-8")
        activity.view<TextView>(R.id.sendInput).setText("hello")
        activity.view<View>(R.id.sendButton).performClick()
        val end = activity.deviceEnd()
        // "hello" plus CR LF is seven bytes.
        assertEquals("hello\r\n", String(end.received(7)))
        chooseEncoding(activity.view<View>(R.id.layoutEncoding), "hex")
        waitAsTimePasses { activity.view<TextView>(R.id.searchInput).visibility == View.VISIBLE }
        activity.view<TextView>(R.id.searchInput).setText("01 02 0a")
        waitAsTimePasses { activity.view<View>(R.id.sendButton).isEnabled }
        activity.view<View>(R.id.sendButton).performClick()
        // The three typed bytes plus CR LF: 01 02 0A 0D 0A.
        assertEquals(listOf<Byte>(1, 2, 0x0A, 0x0D, 0x0A), end.received(5).toList())
        // Written bytes are logged as upper-case hex with spaces, and text writes as their text,
        // line break included.
        activity.waitShown("01 02 0A 0D 0A")
        assertTrue(activity.shownLog().contains("hello\r\n"))
        // Each write goes to the write history.
        var history: List<UsbWriteHistoryEntity> = emptyList()
        // The observer sees every change to the table, so waiting for two rows covers both writes.
        UsbDataSourceManager.getWriteHistoryDataSource(app).selectAllObservable().observeForever(Observer { history = it })
        waitAsTimePasses { history.size == 2 }
        // Compared as a set, so the order of the rows is not checked; the hex row stores the
        // upper-case text with the line break.
        assertEquals(setOf("utf-8" to "hello\r\n", "hex" to "01 02 0A 0D 0A"), history.map { it.encoding to it.value }.toSet())
    }

    @Test
    fun theHexBoxDropsWhatIsNotHex() {
        val activity = openConnected()
        chooseEncoding(activity.view<View>(R.id.layoutEncoding), "hex")
        val box = activity.view<EditText>(R.id.searchInput)
        waitAsTimePasses { box.visibility == View.VISIBLE }
        // typed as a keyboard does, into the box's text
        box.text!!.append("5G")
        // Only the 5 is left: the box drops characters that are not hex digits as they arrive.
        assertEquals("5", box.text.toString())
        waitAsTimePasses { activity.view<View>(R.id.sendButton).isEnabled }
        activity.view<View>(R.id.sendButton).performClick()
        // One digit sends one byte, 0x05.
        assertEquals(listOf<Byte>(5), activity.deviceEnd().received(1).toList())
        // Ends with the button enabled again, meaning the write has finished.
        waitAsTimePasses { activity.view<View>(R.id.sendButton).isEnabled }
    }

    @Test
    fun loopSendRepeatsWithItsDelayAndDtrRtsShowInTheReadout() {
        val activity = openConnected()
        // Hex 55, with a delay of 20 ms in sendEdit.
        activity.view<TextView>(R.id.searchInput).setText("55")
        activity.view<TextView>(R.id.sendEdit).setText("20")
        activity.view<CompoundButton>(R.id.chkLoop).performClick()
        assertTrue(activity.viewModel.loopWrite.value!!)
        activity.view<View>(R.id.sendButton).performClick()
        val end = activity.deviceEnd()
        // Three 0x55 bytes show that the write repeated rather than going out once.
        assertEquals(listOf<Byte>(0x55, 0x55, 0x55), end.received(3).toList())
        activity.view<CompoundButton>(R.id.chkLoop).performClick()
        // Unticking stops the loop; canWrite turning true means writes are accepted again.
        waitAsTimePasses { activity.viewModel.canWrite.value == true }
        // A delay under 5 ms is refused.
        activity.view<TextView>(R.id.sendEdit).setText("1")
        activity.view<CompoundButton>(R.id.chkLoop).performClick()
        // At 1 ms the tick is refused: loopWrite stays false and a dialog gives the reason.
        assertFalse(activity.viewModel.loopWrite.value!!)
        assertNotNull(findText(latestDialog()!!.window!!.decorView, "循环发送时，发送间隔不能小于5ms"))
        // DTR and RTS are set on the chip, and the readout shows the lines the chip reports.
        activity.view<CompoundButton>(R.id.toggleFour).performClick()
        // toggleFour drives DTR; the view model's flag follows once the chip has been set, hence
        // the wait.
        waitAsTimePasses { activity.viewModel.dtr.value == true }
        assertTrue(activity.view<CompoundButton>(R.id.toggleFour).isChecked)
        assertFalse(activity.view<CompoundButton>(R.id.toggleSix).isChecked)
        // RTS on and DTR off must both reach the view model.
        activity.view<CompoundButton>(R.id.toggleSix).performClick()
        activity.view<CompoundButton>(R.id.toggleFour).performClick()
        waitAsTimePasses { activity.viewModel.rts.value == true && activity.viewModel.dtr.value == false }
        // toggleTwo belongs to the readout; here it is shown and unchecked.
        assertEquals(View.VISIBLE, activity.view<CompoundButton>(R.id.toggleTwo).visibility)
        assertFalse(activity.view<CompoundButton>(R.id.toggleTwo).isChecked)
    }

    @Test
    fun bytesFromTheDeviceShowInHexAndAsTextAndGoToTheDailyLog() {
        val activity = openConnected()
        // Shown in hex by default: 41 42 0A.
        activity.deviceSends(byteArrayOf(0x41, 0x42, 0x0A))
        activity.waitShown("41 42 0A")
        // The display encoding is switched through tvShowEncoding, whose label shows the chosen
        // name once it is applied.
        chooseEncoding(activity.view<TextView>(R.id.tvShowEncoding), "utf-8")
        waitAsTimePasses { activity.view<TextView>(R.id.tvShowEncoding).text.toString() == "utf-8" }
        // toByteArray uses UTF-8, which matches the chosen encoding, so the row shows the
        // characters.
        activity.deviceSends("你好".toByteArray())
        activity.waitShown("你好")
        // Timestamps on and off.
        val list = activity.view<ListView>(R.id.lv)
        // getView with a null convertView builds a fresh row on each call, so it reflects the
        // current timestamp setting.
        fun timeShown() = (list.adapter.getView(0, null, list).findViewById<TextView>(R.id.tvTime)).visibility
        assertEquals(View.VISIBLE, timeShown())
        activity.view<CompoundButton>(R.id.timestampCheck).performClick()
        // Turned off, the time view is GONE, not merely empty.
        assertEquals(View.GONE, timeShown())
        // Every log line is also stored in the day's communication log.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis())
        val source = UsbDataSourceManager.getCommLogDataSource(app)
        // At least three rows: the connect line and the two reads; select is a suspend call, hence
        // runBlocking.
        waitAsTimePasses { runBlocking { source.select(today) }.size >= 3 }
        val stored = runBlocking { source.select(today) }.map { it.content }
        // Stored rows carry a prefix for received data that the shown rows do not.
        assertTrue(stored.toString(), stored.containsAll(listOf("连接成功", "【收】41 42 0A", "【收】你好")))
    }

    @Test
    fun eachPacketShowsWholeOnceTheSplitDelayHasPassed() {
        val activity = openConnected()
        for (i in 0 until 20) {
            // Read one byte at a time, joined again by the split delay.
            activity.deviceSends(byteArrayOf(i.toByte(), 0xAA.toByte(), 0x55))
            // Two-digit hex of i: i = 10 gives "0A AA 55".
            val packet = String.format(Locale.ENGLISH, "%02X AA 55", i)
            // Shown without waiting for the device to send more.
            waitAsTimePasses(1500) { synchronized(activity.viewModel) { activity.viewModel.logList.any { it.content == packet } } }
        }
    }

    @Test
    fun keywordFilterPauseAndClear() {
        val activity = openConnected()
        chooseEncoding(activity.view<TextView>(R.id.tvShowEncoding), "utf-8")
        // The filter is "ok", and "OK1" is shown below, so matching ignores case.
        activity.view<TextView>(R.id.filterInput).setText("ok")
        activity.deviceSends("no..".toByteArray())
        // Past the split delay, so the next bytes make a packet of their own.
        Thread.sleep(150)
        activity.deviceSends("OK1".toByteArray())
        activity.waitShown("OK1")
        // The earlier packet, which lacks "ok", must not be shown.
        assertTrue(activity.shownLog().toString(), activity.shownLog().none { it.startsWith("no") })
        // Paused: logged but not shown until resumed.
        shadowOf(activity).clickMenuItem(R.id.menuPause)
        activity.deviceSends("ok2".toByteArray())
        // While paused the row still enters logList.
        waitAsTimePasses { synchronized(activity.viewModel) { activity.viewModel.logList.any { it.content == "ok2" } } }
        // Sleeps, then idles the main looper so that any pending list refresh has run; the row
        // must still be absent.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.shownLog().contains("ok2"))
        // A second click resumes, and the held row appears.
        shadowOf(activity).clickMenuItem(R.id.menuPause)
        activity.waitShown("ok2")
        shadowOf(activity).clickMenuItem(R.id.menuClearLogs)
        // Clearing empties the shown list at once, without waiting.
        assertEquals(0, activity.shownLog().size)
    }

    @Test
    fun theLogIsTrimmedAtTheCacheSize() {
        // The characters of content summed below are measured against this 40.
        MyApp.getMMKV().encode("log_cache_size", 40)
        val activity = openConnected()
        chooseEncoding(activity.view<TextView>(R.id.tvShowEncoding), "utf-8")
        for (i in 0 until 12) {
            // Lines are 10 characters long ("line-0....") up to i = 9, and 11 from "line-10....".
            val line = "line-$i...."
            activity.deviceSends(line.toByteArray())
            waitAsTimePasses { synchronized(activity.viewModel) { activity.viewModel.logList.any { it.content == line } } }
            // Past 40 characters the oldest lines go until over half is gone: never more than 40
            // plus a line, and never under 20 once it was full.
            val kept = synchronized(activity.viewModel) { activity.viewModel.logList.sumOf { it.content.length } }
            if (i >= 3) assertTrue("kept $kept after line $i", kept in 21..51)
        }
    }

    @Test
    fun fullScreenLogAndSelectableText() {
        val activity = openConnected()
        // One byte, shown as 01.
        activity.deviceSends(byteArrayOf(1))
        activity.waitShown("01")
        // Long press: the rows around it as selectable text, with or without timestamps.
        val list = activity.view<ListView>(R.id.lv)
        list.onItemLongClickListener.onItemLongClick(list, null, 0, 0)
        val dialog = latestDialog()!!
        val text = findTextView(dialog.window!!.decorView) { it.isTextSelectable }!!
        // Each row reads "HH:mm:ss.SSS> content" followed by a newline, and the first row is the
        // connect line.
        assertTrue(text.text.toString(), Regex("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}> 连接成功\\n.*> 01\\n").matches(text.text))
        (dialog as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The negative button switches the text to rows without timestamps and leaves the dialog
        // open.
        waitAsTimePasses { text.text.toString() == "连接成功\n01\n" && dialog.isShowing }
        // The full-screen log shows the same rows, pauses and clears them.
        activity.view<View>(R.id.ivFullScreen).performClick()
        // Robolectric only records the start, so the test builds the full-screen activity from
        // that intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(UsbFullScreenLogActivity::class.java.name, intent.component!!.className)
        val full = Robolectric.buildActivity(UsbFullScreenLogActivity::class.java, intent).setup().get()
        val fullList = full.findViewById<ListView>(R.id.lv)
        // Two rows: the connect line and 01.
        waitAsTimePasses { fullList.adapter.count == 2 }
        full.findViewById<TextView>(R.id.btnPause).performClick()
        assertEquals("继续", full.findViewById<TextView>(R.id.btnPause).text.toString())
        // Pausing there sets pause on the connection screen's view model, so both screens share
        // it.
        assertTrue(activity.viewModel.pause.value!!)
        full.findViewById<View>(R.id.btnClear).performClick()
        assertEquals(0, fullList.adapter.count)
        // Clearing empties the shared logList as well.
        assertTrue(activity.viewModel.logList.isEmpty())
        full.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(full.isFinishing)
    }

    @Test
    fun exportAndShareTheLogWithOrWithoutTimestamps() {
        val activity = openConnected()
        activity.deviceSends(byteArrayOf(0x0F))
        activity.waitShown("0F")
        // Export: the file under Download/<app>/日志 through MediaStore.
        val resolver = shadowOf(activity.contentResolver)
        // Fixing the next insert id makes the inserted row's uri predictable, so the stream
        // registered below receives what the app writes.
        resolver.setNextDatabaseIdForInserts(0)
        val exported = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), exported)
        shadowOf(activity).clickMenuItem(R.id.menuExport)
        // This answer exports without timestamps, as the content checked below shows.
        clickDialogButton("去掉")
        // The success dialog appears once the write is done.
        waitAsTimePasses { latestDialog()?.let { findText(it.window!!.decorView, "导出成功") } != null }
        assertEquals("连接成功\n0F\n", exported.toString())
        val values = resolver.insertStatements.last().contentValues
        // The relative path includes the app name from AppInfoUtil.
        assertEquals("Download/${AppInfoUtil.getAppName()}/日志", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("realtime_log_"))
        // Share: a file with the timestamps kept, offered through the chooser.
        latestDialog()!!.dismiss()
        shadowOf(activity).clickMenuItem(R.id.menuShare)
        // This answer keeps timestamps, as the file check below shows.
        clickDialogButton("保留")
        waitAsTimePasses { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The share file is written to cacheDir; single fails if there is none or more than one.
        val shared = activity.cacheDir.listFiles()!!.single { it.name.contains("_realtime_log_") }
        assertTrue(shared.readText(), Regex("\\d\\d:\\d\\d:\\d\\d\\.\\d{3}> 连接成功\\n\\d\\d:\\d\\d:\\d\\d\\.\\d{3}> 0F\\n").matches(shared.readText()))
    }

    @Test
    fun theServiceRunsWithTheScreenAndGoesForegroundInTheBackground() {
        openConnected()
        // Opening the screen starts CommDebugService.
        assertEquals(CommDebugService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Robolectric records started services without running them, so the test builds one to
        // watch its foreground state.
        val service = Robolectric.buildService(CommDebugService::class.java).create()
        try {
            controller!!.pause().stop()
            // With the screen in the background, the service goes foreground within 5 s.
            waitAsTimePasses(5000) { shadowOf(service.get()).lastForegroundNotification != null }
            controller!!.start().resume()
            // Back in front, it leaves the foreground.
            waitAsTimePasses(5000) { shadowOf(service.get()).isForegroundStopped }
        } finally {
            service.destroy()
        }
        // Destroying the screen stops the service; controller is nulled so stop does not destroy
        // it a second time.
        controller!!.pause().stop().destroy()
        controller = null
        assertEquals(CommDebugService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }
}
