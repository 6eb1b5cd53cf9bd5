/*
 * Checks the screens opened from a connected connection screen (quick send, write history and
 * send-a-file) under Robolectric. PackageRecordingUsbDeviceConnection catches every outgoing bulk
 * transfer in a shared, locked list, which the received getter copies, so tests compare whole
 * packages. The open helper turns the intent a click started into a set-up activity and keeps its
 * controller in screens for close and teardown. Send-a-file picks a document served by
 * PickedDocuments, whose reported size is set apart from the bytes the resolver streams. Storage
 * is read from data-source LiveData observed until its first value.
 */
package com.torberio.usbd.connection

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbManager
import android.net.Uri
import android.provider.DocumentsContract.Document
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.server.ApiServer
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.dialogView
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.texts
import com.torberio.usbd.AppTestSupport.waitAsTimePasses
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity
import com.torberio.usbd.ui.connection.UsbConnectionActivity
import com.torberio.usbd.ui.fast.UsbFastSendActivity
import com.torberio.usbd.ui.file.UsbSendFileActivity
import com.torberio.usbd.ui.his.UsbHistoryActivity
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
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsbDeviceConnection
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Collections

/**
 * Robolectric's connection, keeping each bulk transfer the device got as one package (the port
 * writes a package of up to 16 KiB in one transfer).
 */
@Implements(UsbDeviceConnection::class)
class PackageRecordingUsbDeviceConnection : ShadowUsbDeviceConnection() {
    @Implementation
    override fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, offset: Int, length: Int, timeout: Int): Int {
        // Incoming transfers go to Robolectric unchanged; only outgoing ones are recorded.
        if (endpoint.direction != UsbConstants.USB_DIR_OUT) return super.bulkTransfer(endpoint, buffer, offset, length, timeout)
        // copyOfRange takes exactly the written slice, so each entry is one package as the port
        // sent it.
        packages.add(buffer.copyOfRange(offset, offset + length))
        // Reports the whole length as written without forwarding it, so nothing reaches
        // Robolectric's outgoing stream in these tests.
        return length
    }

    companion object {
        /**
         * Static and synchronized because the app's writer adds from its own thread while tests
         * read; it is cleared in startServer and before each counted send.
         */
        val packages: MutableList<ByteArray> = Collections.synchronizedList(ArrayList())
    }
}

/** The document picker's side: one document of the given size. */
class PickedDocuments : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // Uses the columns asked for, or id and size when none are.
        val columns = projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_SIZE)
        // A single row: the size column gets size, every other column "doc".
        return MatrixCursor(columns).apply { addRow(columns.map { if (it == Document.COLUMN_SIZE) size else "doc" }) }
    }

    /**
     * Type lookups and writes are not supported; they return null or 0.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Static, set by openFileScreen before the pick, so the screen sees the size under test
         * rather than the 25000 bytes streamed.
         */
        var size = 0L
    }
}

/** Quick send, write history and send-a-file, each opened from a connected connection screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [PackageRecordingUsbDeviceConnection::class])
class WriteHelperScreensTest {
    private lateinit var server: ApiServer
    private var controller: ActivityController<UsbConnectionActivity>? = null
    /**
     * Every helper screen opened, so stop can destroy those still alive before the connection
     * screen.
     */
    private val screens = ArrayList<ActivityController<*>>()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Copies under the list's lock, as iterating a synchronized list requires.
     */
    private val received get() = synchronized(PackageRecordingUsbDeviceConnection.packages) { PackageRecordingUsbDeviceConnection.packages.toList() }

    @Before
    fun startServer() {
        server = AppTestSupport.startServer()
        PackageRecordingUsbDeviceConnection.packages.clear()
        app
    }

    @After
    fun stop() {
        // Screens a test already closed are destroyed and are skipped.
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun openConnected(): UsbConnectionActivity {
        val device = AppTestSupport.attachUsbDevice(0x10C4, 0xEA60)
        val intent = Intent(app, UsbConnectionActivity::class.java)
            .putExtra("device_id", device.deviceId).putExtra("port_index", 0)
        controller = Robolectric.buildActivity(UsbConnectionActivity::class.java, intent).setup()
        val activity = controller!!.get()
        // Returns only once the view model reports a connection.
        waitAsTimePasses { activity.viewModel.connected }
        return activity
    }

    /** Clicks the view (or the menu item) of the connection screen and starts the screen it asks for. */
    private inline fun <reified T : Activity> UsbConnectionActivity.open(opener: Int, menu: Boolean = false): T {
        // Robolectric records the start instead of launching the screen.
        if (menu) shadowOf(this).clickMenuItem(opener) else findViewById<View>(opener).performClick()
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(T::class.java.name, intent.component!!.className)
        // Set up and kept in screens so that close and stop can find it.
        return Robolectric.buildActivity(T::class.java, intent).setup().also { screens.add(it) }.get()
    }

    /**
     * single throws unless the activity came from open exactly once.
     */
    private fun close(activity: Activity) = screens.single { it.get() === activity }.pause().stop().destroy()

    /** The rows the list shows, in order, after the next layout. */
    private fun RecyclerView.rows(): List<View> {
        // Waits for any pending layout so the holders are bound.
        waitAsTimePasses { !isLayoutRequested }
        // Positions without a bound holder are skipped, so a row off screen would be missing.
        return (0 until adapter!!.itemCount).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun RecyclerView.touchCallback(): ItemTouchHelper.Callback =
        ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            .get(getItemDecorationAt(0)) as ItemTouchHelper.Callback

    // Quick send

    private val UsbFastSendActivity.list get() = findViewById<RecyclerView>(R.id.recyclerView)

    /** Names shown, in order (a row shows its check box, name, command, encoding and send button). */
    private fun UsbFastSendActivity.names() = list.rows().map { texts(it)[1] }

    /** Fills the add or edit dialog and saves. */
    private fun saveDialog(hex: String, name: String) {
        // Cleared so the wait below can spot a refusal by a new toast.
        ShadowToast.reset()
        dialogView().findViewById<EditText>(R.id.etHexValue).setText(hex)
        dialogView().findViewById<EditText>(R.id.etName).setText(name)
        dialogView().findViewById<View>(R.id.btnSave).performClick()
        // Done when the dialog has closed (saved) or a toast has appeared (refused, dialog left
        // open).
        waitAsTimePasses { latestDialog() == null || ShadowToast.getLatestToast() != null }
    }

    private fun UsbFastSendActivity.add(hex: String, name: String) {
        shadowOf(this).clickMenuItem(R.id.menuAdd)
        saveDialog(hex, name)
    }

    private fun storedCommands(): List<UsbFastSendEntity> {
        var stored: List<UsbFastSendEntity>? = null
        // Takes the first emission; the wait covers the query's answer.
        UsbDataSourceManager.getFastSendDataSource(app).selectAll().observeForever { stored = it }
        waitAsTimePasses { stored != null }
        return stored!!
    }

    @Test
    fun quickSendCommandIsAddedAndReachesTheDevice() {
        val connection = openConnected()
        // leftIcon on the connection screen opens quick send.
        val fast = connection.open<UsbFastSendActivity>(R.id.leftIcon)
        fast.add("01 0a", "ping")
        waitAsTimePasses { fast.names() == listOf("ping") }
        // The row's texts in order: check box (empty), name, the command as typed, encoding, send
        // button.
        assertEquals(listOf("", "ping", "01 0a", "hex", "发送"), texts(fast.list.rows()[0]))
        fast.list.rows()[0].findViewById<View>(R.id.btnSend).performClick()
        waitAsTimePasses { received.isNotEmpty() }
        // One bulk transfer holding the two bytes of "01 0a".
        assertEquals(listOf<Byte>(1, 0x0A), received.single().toList())
    }

    @Test
    fun quickSendRefusesEmptyFieldsAndDuplicatesWhenAddingAndEditing() {
        val connection = openConnected()
        val fast = connection.open<UsbFastSendActivity>(R.id.leftIcon)
        // No command, or a blank name: refused, the dialog stays open.
        fast.add("", "a")
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast())
        // After a refusal the dialog is still open, so saveDialog fills it again.
        saveDialog("01", " ")
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast())
        // A valid save closes the dialog and stores "a".
        saveDialog("01", "a")
        fast.add("02", "b")
        waitAsTimePasses { fast.names() == listOf("a", "b") }
        // The same encoding and command under another name.
        fast.add("02", "c")
        // Refused with the duplicate message, and the dialog stays open.
        assertEquals("已存在相同的数据", ShadowToast.getTextOfLatestToast())
        assertNotNull(latestDialog())
        latestDialog()!!.dismiss()
        // "a" edited into "b"'s command: refused, and "a" still holds and sends its own.
        fast.list.rows()[0].performClick()
        saveDialog("02", "a")
        assertEquals("已存在相同的数据", ShadowToast.getTextOfLatestToast())
        latestDialog()!!.dismiss()
        // Storage still holds 01 and 02, in the order they were added.
        assertEquals(listOf("01", "02"), storedCommands().map { it.cmd })
        fast.list.rows()[0].findViewById<View>(R.id.btnSend).performClick()
        waitAsTimePasses { received.isNotEmpty() }
        // The send uses the stored command: the single byte 0x01.
        assertEquals(listOf<Byte>(1), received.single().toList())
        // Renaming keeps the command: allowed.
        fast.list.rows()[0].performClick()
        // Same command under a new name passes the duplicate check.
        saveDialog("01", "a2")
        waitAsTimePasses { fast.names() == listOf("a2", "b") }
    }

    @Test
    fun quickSendOrderIsStoredAndSelectedCommandsAreDeleted() {
        val connection = openConnected()
        var fast = connection.open<UsbFastSendActivity>(R.id.leftIcon)
        fast.add("01", "a")
        fast.add("02", "b")
        fast.add("03", "c")
        waitAsTimePasses { fast.names() == listOf("a", "b", "c") }
        // Sort mode: "a" dragged by its handle below "c".
        shadowOf(fast).clickMenuItem(R.id.menuSort)
        val list = fast.list
        // Lays out the rows so their holders exist.
        list.rows()
        val dragged = list.findViewHolderForAdapterPosition(0)!!
        assertEquals(View.VISIBLE, dragged.itemView.findViewById<View>(R.id.ivDrag).visibility)
        val callback = list.touchCallback()
        // Two moves carry "a" from position 0 past 1 and 2; clearView then ends the drag as
        // releasing the handle would.
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(1)!!)
        callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(2)!!)
        callback.clearView(list, dragged)
        // Leaves sort mode; reopening the screen shows that the order was stored and not only
        // shown.
        shadowOf(fast).clickMenuItem(R.id.menuFinish)
        close(fast)
        fast = connection.open(R.id.leftIcon)
        waitAsTimePasses { fast.names() == listOf("b", "c", "a") }
        // Checking one enters manage mode; select all, delete after confirmation.
        fast.list.rows()[0].findViewById<View>(R.id.checkBox).performClick()
        assertTrue(fast.viewModel.manageMode.value!!)
        // This text selects every command.
        findText(fast.window.decorView, "全选")!!.performClick()
        assertEquals(listOf(true, true, true), fast.viewModel.checkableCmds.value!!.map { it.isChecked })
        fast.findViewById<View>(R.id.btnDelete).performClick()
        // The delete runs only once confirmed.
        findText(dialogView(), "确定")!!.performClick()
        waitAsTimePasses { fast.list.rows().isEmpty() }
        // The commands are gone from storage too.
        assertTrue(storedCommands().isEmpty())
    }

    @Test
    fun quickSendLongPressFillsTheWriteBox() {
        val connection = openConnected()
        val fast = connection.open<UsbFastSendActivity>(R.id.leftIcon)
        fast.add("0102", "a")
        waitAsTimePasses { fast.names() == listOf("a") }
        fast.list.rows()[0].performLongClick()
        // The long press copies the command into the connection screen's hex box and sets the
        // write encoding to hex.
        assertEquals("0102", connection.viewModel.hexContent.value)
        assertEquals("hex", connection.viewModel.writeEncoding.value)
        // "查看" goes back to the connection screen.
        findText(dialogView(), "查看")!!.performClick()
        assertTrue(fast.isFinishing)
    }

    @Test
    fun screensNeedingTheConnectionCloseWithoutIt() {
        for (type in listOf(UsbFastSendActivity::class.java, UsbSendFileActivity::class.java)) {
            // Built with no intent and no connection, each screen finishes during create.
            val screen = Robolectric.buildActivity(type).create()
            assertTrue(type.simpleName, screen.get().isFinishing)
            screen.destroy()
        }
    }

    // Write history

    private fun UsbConnectionActivity.writeHex(hex: String) {
        // The hex box; the click waits for the send button to be enabled.
        findViewById<TextView>(R.id.searchInput).setText(hex)
        waitAsTimePasses { findViewById<View>(R.id.sendButton).isEnabled }
        findViewById<View>(R.id.sendButton).performClick()
    }

    private fun storedHistory(): List<UsbWriteHistoryEntity> {
        var stored: List<UsbWriteHistoryEntity>? = null
        UsbDataSourceManager.getWriteHistoryDataSource(app).selectAllObservable().observeForever { stored = it }
        waitAsTimePasses { stored != null }
        return stored!!
    }

    @Test
    fun historyKeepsTheLatestWritesUpToItsSizeAndATapFillsTheWriteBox() {
        // The history keeps two records.
        MyApp.getMMKV().encode("write_history_records_size", 2)
        val connection = openConnected()
        for (hex in listOf("11", "22", "33")) {
            connection.writeHex(hex)
            // Waits for each write to reach the device and the history before the next; "33"
            // becomes the byte 0x33, that is 51.
            waitAsTimePasses { received.lastOrNull()?.toList() == listOf(hex.toInt(16).toByte()) }
            waitAsTimePasses { storedHistory().any { it.value == hex } }
            // Keeps consecutive writes at least 2 ms apart.
            Thread.sleep(2)
        }
        // clearIcon on the connection screen opens the history.
        val his = connection.open<UsbHistoryActivity>(R.id.clearIcon)
        val list = his.findViewById<RecyclerView>(R.id.recyclerView)
        // Newest first, and "11" dropped at size 2; each row shows encoding and value.
        waitAsTimePasses { list.rows().map { texts(it) } == listOf(listOf("hex", "33"), listOf("hex", "22")) }
        list.rows()[1].performClick()
        // A tap fills the connection screen's hex box and closes the history.
        assertEquals("22", connection.viewModel.hexContent.value)
        assertTrue(his.isFinishing)
    }

    @Test
    fun historySwipeDeletesAndClearAllAsksFirst() {
        val connection = openConnected()
        connection.writeHex("11")
        waitAsTimePasses { storedHistory().size == 1 }
        // Keeps the two writes at least 2 ms apart.
        Thread.sleep(2)
        connection.writeHex("22")
        waitAsTimePasses { storedHistory().size == 2 }
        var his = connection.open<UsbHistoryActivity>(R.id.clearIcon)
        var list = his.findViewById<RecyclerView>(R.id.recyclerView)
        waitAsTimePasses { list.rows().size == 2 }
        // Row 0 is the newest, "22"; a swipe toward the start deletes it.
        list.touchCallback().onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.START)
        waitAsTimePasses { storedHistory().map { it.value } == listOf("11") }
        assertEquals(listOf(listOf("hex", "11")), list.rows().map { texts(it) })
        // Clearing: nothing goes while the question is cancelled.
        shadowOf(his).clickMenuItem(R.id.menuAction)
        // Cancelling keeps everything; only the confirmed second request empties storage and list.
        findText(dialogView(), "取消")!!.performClick()
        shadowOf(his).clickMenuItem(R.id.menuAction)
        findText(dialogView(), "确定")!!.performClick()
        waitAsTimePasses { storedHistory().isEmpty() }
        waitAsTimePasses { list.rows().isEmpty() }
    }

    // Send a file

    private val content = ByteArray(25000) { (it * 7).toByte() }

    /** Opens the send-file screen and picks a document of the given size, holding content. */
    private fun UsbConnectionActivity.openFileScreen(size: Long = content.size.toLong()): UsbSendFileActivity {
        // The send-file screen opens from the menu.
        val screen = open<UsbSendFileActivity>(R.id.menuSendFile, menu = true)
        val uri = Uri.parse("content://test.documents/document/doc")
        // The size the provider reports, set before the pick; the stream always serves content
        // whatever size is reported.
        PickedDocuments.size = size
        // Registers the provider under the authority in the uri.
        Robolectric.setupContentProvider(PickedDocuments::class.java, "test.documents")
        // Each open of the uri gets a fresh stream over content.
        shadowOf(screen.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(content) }
        screen.findViewById<View>(R.id.selectButton).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.action)
        // Delivers the picked uri as the picker's result.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(uri))
        // A single pass of waitAsTimePasses gives queued work a chance to run before returning.
        waitAsTimePasses { true }
        return screen
    }

    private fun UsbSendFileActivity.setInput(hint: String, value: String) {
        // Searches the view tree depth first for the EditText with this hint; the first match
        // wins.
        fun find(view: View): EditText? = when (view) {
            is EditText -> view.takeIf { it.hint == hint }
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // !! fails the test when no box has the hint.
        find(window.decorView)!!.setText(value)
    }

    private fun UsbSendFileActivity.shown(id: Int) = findViewById<TextView>(id).text.toString()

    private fun UsbSendFileActivity.startSending(packageSize: String, delay: String) {
        // The package size and delay boxes are found by their hint texts.
        setInput("每包大小（字节）", packageSize)
        setInput("包间隔（毫秒）", delay)
        findViewById<View>(R.id.sendButton).performClick()
    }

    @Test
    fun fileArrivesInPackagesOfTheSetSizeWithTheProgressAt100() {
        val connection = openConnected()
        val screen = connection.openFileScreen()
        repeat(2) {
            // Sent twice: the second send is the whole file again.
            PackageRecordingUsbDeviceConnection.packages.clear()
            // 25000 bytes in 10000-byte packages with no delay: 10000, 10000, 5000.
            screen.startSending("10000", "0")
            waitAsTimePasses { screen.viewModel.sending.value == false }
            assertEquals(listOf(10000, 10000, 5000), received.map { it.size })
            // Joined in order, the packages must equal content byte for byte.
            assertTrue(received.reduce { a, b -> a + b }.contentEquals(content))
            // Progress ends at 25000 of 25000.
            waitAsTimePasses { screen.shown(R.id.percentText) == "100.00%" }
            assertEquals("25000/25000", screen.shown(R.id.progressLabelText))
            assertEquals("发送完成", screen.shown(R.id.stateText))
            // The button is enabled again, so the second round can start.
            assertTrue(screen.findViewById<View>(R.id.sendButton).isEnabled)
        }
    }

    @Test
    fun thePackageSizeMustBePositiveAndAnEmptyDelayIsNone() {
        val connection = openConnected()
        val screen = connection.openFileScreen()
        for (size in listOf("0", "")) {
            // A size of "0" or empty is refused with a toast, and no send starts.
            screen.startSending(size, "0")
            assertEquals("包大小必须大于0", ShadowToast.getTextOfLatestToast())
            assertFalse(screen.viewModel.sending.value!!)
        }
        // An empty delay is accepted as none; 25000 = 12000 + 12000 + 1000.
        screen.startSending("12000", "")
        waitAsTimePasses { screen.viewModel.sending.value == false }
        assertEquals(listOf(12000, 12000, 1000), received.map { it.size })
    }

    @Test
    fun emptyAndTooLargeFilesAreRefused() {
        val connection = openConnected()
        // The limit is 512 MiB, 536870912 bytes; one byte over is refused, and so is an empty
        // file.
        for ((size, message) in listOf(0L to "请选择非空文件", 512L * 1024 * 1024 + 1 to "文件过大，不能超过512MB")) {
            val screen = connection.openFileScreen(size)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            // A refused pick leaves the path unset and the send button disabled.
            assertEquals("未选择", screen.shown(R.id.pathText))
            assertFalse(screen.findViewById<View>(R.id.sendButton).isEnabled)
            close(screen)
        }
        val screen = connection.openFileScreen(512L * 1024 * 1024)
        assertTrue(screen.findViewById<View>(R.id.sendButton).isEnabled)
        // Exactly at the limit is accepted; progress starts at 0 of the reported 536870912, though
        // the stream holds only 25000 bytes.
        assertEquals("0/536870912", screen.shown(R.id.progressLabelText))
    }

    @Test
    fun withoutADocumentPickerAFileIsPickedThroughGetContent() {
        val connection = openConnected()
        val screen = connection.open<UsbSendFileActivity>(R.id.menuSendFile, menu = true)
        // Only a GET_CONTENT picker is installed.
        shadowOf(app).checkActivities(true)
        // The only resolvable picker: GET_CONTENT, openable, any type.
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "picker"; name = "Picker" } })
        screen.findViewById<View>(R.id.selectButton).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A 300-byte file passed by file uri; the path label shows its absolute path.
        val file = File(app.cacheDir, "data.bin").apply { writeBytes(content.copyOf(300)) }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitAsTimePasses { screen.shown(R.id.pathText) == file.absolutePath }
        screen.startSending("256", "0")
        waitAsTimePasses { screen.viewModel.sending.value == false }
        // 300 bytes in 256-byte packages: 256, then 44.
        assertEquals(listOf(256, 44), received.map { it.size })
    }

    @Test
    fun sendingStopsOnDetachAndOnDisconnect() {
        val connection = openConnected()
        var screen = connection.openFileScreen()
        // 1000-byte packages 20 ms apart make 25 packages for the whole file, so fewer than 25
        // means the send stopped early.
        screen.startSending("1000", "20")
        waitAsTimePasses { received.size >= 2 }
        val manager = app.getSystemService(UsbManager::class.java)
        // Removes the only attached device before the detach broadcast.
        shadowOf(manager).removeUsbDevice(manager.deviceList.values.single())
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED))
        // Allows up to 3 s for the send to end.
        waitAsTimePasses(3000) { screen.viewModel.sending.value == false }
        assertEquals("连接已断开", screen.shown(R.id.stateText))
        assertTrue(received.size < 25)
        // Closed before the screen is opened again.
        close(screen)
        // Plugged in again, then disconnected by hand while sending.
        AppTestSupport.attachUsbDevice(0x10C4, 0xEA60)
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED))
        waitAsTimePasses { connection.viewModel.connected }
        // Cleared so the count below covers only the second send.
        PackageRecordingUsbDeviceConnection.packages.clear()
        screen = connection.openFileScreen()
        screen.startSending("1000", "20")
        waitAsTimePasses { received.size >= 2 }
        // menuConnect disconnects by hand in the middle of the send.
        shadowOf(connection).clickMenuItem(R.id.menuConnect)
        waitAsTimePasses(3000) { screen.viewModel.sending.value == false }
        assertEquals("连接已断开", screen.shown(R.id.stateText))
        assertTrue(received.size < 25)
    }

    @Test
    fun backWhileSendingAsksAndThenStops() {
        val connection = openConnected()
        val screen = connection.openFileScreen()
        screen.startSending("1000", "20")
        waitAsTimePasses { received.size >= 2 }
        // Back while sending asks first.
        screen.onBackPressed()
        // Cancelling keeps both the screen and the send.
        findText(dialogView(), "取消")!!.performClick()
        assertFalse(screen.isFinishing)
        assertTrue(screen.viewModel.sending.value!!)
        screen.onBackPressed()
        // Confirming finishes the screen and stops the send.
        findText(dialogView(), "确定")!!.performClick()
        assertTrue(screen.isFinishing)
        // After 100 ms to settle, no package may arrive during the next 200 ms.
        Thread.sleep(100)
        val count = received.size
        Thread.sleep(200)
        assertEquals(count, received.size)
        assertTrue(count < 25)
    }
}
