/*
 * Robolectric tests of the daily log screens. Each test writes rows into the comm-log data source,
 * either directly or through UsbGlobalLogSaver, then builds UsbLogMgrActivity or
 * UsbDailyLogActivity and drives it through list clicks, toolbar items and dialog buttons.
 * Main-looper work runs only when the helpers call idle or idleFor, so they do that before reading
 * views, and waitUntil polls for loads that finish later. Exported bytes are caught by a stream
 * registered on the shadow content resolver before the export starts, and zips are read back into
 * name-to-text maps.
 */
package com.torberio.usbd.log

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import androidx.appcompat.widget.Toolbar
import cn.wandersnail.internal.api.server.ApiServer
import cn.wandersnail.internal.utils.AppInfoUtil
import com.torberio.usbd.AppTestSupport
import com.torberio.usbd.AppTestSupport.clickDialogButton
import com.torberio.usbd.AppTestSupport.findText
import com.torberio.usbd.AppTestSupport.firstEditText
import com.torberio.usbd.AppTestSupport.latestDialog
import com.torberio.usbd.AppTestSupport.texts
import com.torberio.usbd.AppTestSupport.waitUntil
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import com.torberio.usbd.model.UsbGlobalLogSaver
import com.torberio.usbd.ui.log.UsbDailyLogActivity
import com.torberio.usbd.ui.log.UsbLogMgrActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.time.Duration
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.zip.ZipInputStream

/**
 * The daily communication logs: the log manager (dates, manage mode, delete, zip export and share)
 * and one day's view (lines, keyword filter, txt export and share).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogScreensTest {
    /**
     * Assigned before every test and stopped after it, so each test talks to its own fresh server.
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

    /** A moment on the given day of March 2024, in the default time zone as the app stores it. */
    private fun at(day: Int, hour: Int) = Calendar.getInstance().apply {
        // Clearing first zeroes the milliseconds and every field not set next, so at(1, 9) is
        // exactly 2024-03-01 09:00:05.000, which the day view shows as "09:00:05.000>".
        clear()
        set(2024, Calendar.MARCH, day, hour, 0, 5)
    }.timeInMillis

    private fun logSource() = UsbDataSourceManager.getCommLogDataSource(RuntimeEnvironment.getApplication())

    /**
     * runBlocking makes the insert finish before the test goes on; the 0 is passed as it stands.
     */
    private fun log(time: Long, content: String) = runBlocking {
        logSource().insert(UsbGeneralLogEntity(time, 0, content))
    }

    /**
     * select takes the day as "yyyy-MM-dd"; only the contents are kept, so no timestamps are
     * compared here.
     */
    private fun linesOf(date: String) = runBlocking { logSource().select(date) }.map { it.content }

    /**
     * Runs every task already queued on the main looper; adapter refreshes and menu setup only
     * happen when this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The texts each shown row of the list holds, row by row. */
    private fun rows(list: ListView): List<List<String>> {
        idle()
        // childCount counts only the rows laid out, so this lists the rows on screen, not the
        // whole adapter.
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    private fun clickRow(list: ListView, position: Int) {
        // Uses the position as both child index and id, which matches the adapter only while the
        // list is not scrolled.
        list.performItemClick(list.getChildAt(position), position, position.toLong())
    }

    /** Stands in for MediaStore: what the app writes to its first Downloads entry. */
    private fun captureDownload(activity: Activity): ByteArrayOutputStream {
        // Must be called before the export runs, because the app opens this URI while writing, and
        // the stream has to be registered by then.
        val out = ByteArrayOutputStream()
        // The "/1" URI is the one the shadow resolver hands out for the first insert into
        // Downloads, so the app's bytes land in out.
        shadowOf(activity.contentResolver).registerOutputStream(
            Uri.parse("${MediaStore.Downloads.EXTERNAL_CONTENT_URI}/1"), out)
        return out
    }

    /**
     * Reads the last insert, so it has to be called after the export has inserted its Downloads
     * row.
     */
    private fun downloadPath(activity: Activity) =
        shadowOf(activity.contentResolver).insertStatements.last().contentValues
            .getAsString(MediaStore.MediaColumns.RELATIVE_PATH)

    /** Zip entry name -> its text, for the files of a zip. */
    private fun unzip(input: InputStream): Map<String, String> {
        // LinkedHashMap keeps the entries in the order the zip holds them.
        val files = LinkedHashMap<String, String>()
        ZipInputStream(input).use { zip ->
            while (true) {
                // nextEntry returns null after the last entry, which ends the loop.
                val entry = zip.nextEntry ?: break
                // readBytes reads the current entry up to its end; directory entries are skipped,
                // so only files appear.
                if (!entry.isDirectory) files[entry.name] = zip.readBytes().toString(Charsets.UTF_8)
            }
        }
        return files
    }

    private fun startManager(): UsbLogMgrActivity {
        // setup takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(UsbLogMgrActivity::class.java).setup().get()
        // Dates load in the background; this needs at least one logged day, or it waits on an
        // empty list.
        waitUntil { activity.findViewById<ListView>(R.id.listView).childCount > 0 }
        return activity
    }

    private fun toolbarItem(activity: Activity, id: Int): MenuItem {
        // Idling first lets the toolbar menu be inflated before it is searched.
        idle()
        return activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(id)
    }

    private fun clickToolbarItem(activity: Activity, id: Int) {
        // performIdentifierAction takes the same path as a tap on the item; idling afterwards runs
        // the UI work it queues.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)
        idle()
    }

    /** Toggles manage mode from the toolbar and lets the bar slide. */
    private fun toggleManageMode(activity: UsbLogMgrActivity) {
        clickToolbarItem(activity, R.id.menuAction)
        // 500 ms of looper time lets the bottom bar finish sliding, so its margin is final when
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /**
     * The "DATE" extra, as "yyyy-MM-dd", picks the day the screen loads.
     */
    private fun startDay(date: String) = Robolectric.buildActivity(UsbDailyLogActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), UsbDailyLogActivity::class.java).putExtra("DATE", date)
    ).setup().get()

    @Test
    fun linesLoggedOnTwoDaysShowAsTwoDatesNewestFirst() {
        log(at(1, 9), "old line")
        // Logged with the current time, so it falls on a different day from the March 2024 row.
        UsbGlobalLogSaver.log("today's line", 0)
        // Same pattern as the dates in the list, so it matches the top row.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(System.currentTimeMillis())
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        waitUntil { list.childCount == 2 }
        // Today is later than 2024-03-01, so it comes first, with one text per row.
        assertEquals(listOf(listOf(today), listOf("2024-03-01")), rows(list))
        assertEquals(listOf("today's line"), linesOf(today))
        // A date opens that day's log
        clickRow(list, 1)
        // nextStartedActivity consumes the intent the row click started.
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(UsbDailyLogActivity::class.java.name, next.component!!.className)
        assertEquals("2024-03-01", next.getStringExtra("DATE"))
    }

    @Test
    fun aDayShowsItsLinesAndFiltersThemByKeyword() {
        log(at(1, 9), "AT+OK")
        log(at(1, 10), "ERROR 5")
        // A 2 March row that must not appear in the 1 March view.
        log(at(2, 9), "AT+OTHER DAY")
        val activity = startDay("2024-03-01")
        val list = activity.findViewById<ListView>(R.id.logList)
        waitUntil { list.childCount == 2 }
        // Each row holds the time prefix ending in ">" and then the content.
        assertEquals(listOf(listOf("09:00:05.000>", "AT+OK"), listOf("10:00:05.000>", "ERROR 5")), rows(list))
        val keyword = firstEditText(activity.window.decorView)!!
        val filter = findText(activity.window.decorView, "过滤")!!
        // Lowercase "at+" still keeps "AT+OK", so the match ignores case; "ERROR 5" drops out.
        keyword.setText("at+")
        filter.performClick()
        waitUntil { list.childCount == 1 }
        assertEquals(listOf(listOf("09:00:05.000>", "AT+OK")), rows(list))
        // An emptied keyword brings the whole day back
        keyword.setText("")
        filter.performClick()
        waitUntil { list.childCount == 2 }
    }

    @Test
    fun manageModeShowsCheckMarksAndTheBarAndBackLeavesIt() {
        log(at(1, 9), "line")
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        val action = toolbarItem(activity, R.id.menuAction)
        val bar = activity.findViewById<View>(R.id.layoutBottom)
        // Reads the first row's check icon each time, because rows can be rebound after the mode
        // changes.
        val checkIcon = { list.getChildAt(0).findViewById<View>(R.id.checkIcon).visibility }
        // Outside manage mode the action reads "管理".
        assertEquals("管理", action.title.toString())
        assertEquals(View.GONE, checkIcon())
        toggleManageMode(activity)
        assertEquals("取消", toolbarItem(activity, R.id.menuAction).title.toString())
        assertEquals(View.VISIBLE, checkIcon())
        // A bottom margin of 0 means the bar has slid fully into view; a negative one means it is
        // hidden.
        assertEquals(0, (bar.layoutParams as LinearLayout.LayoutParams).bottomMargin)
        // Delete with nothing selected only says so
        activity.findViewById<View>(R.id.btnDelete).performClick()
        // The toast is read straight after the click, so the empty-selection check runs at once.
        assertEquals("未选择任何项", ShadowToast.getTextOfLatestToast())
        // Back leaves manage mode first, then the screen
        activity.onBackPressed()
        // Gives the bar time to slide out before its margin is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The first back press only leaves manage mode; the activity keeps running.
        assertFalse(activity.isFinishing)
        assertEquals(View.GONE, checkIcon())
        assertTrue((bar.layoutParams as LinearLayout.LayoutParams).bottomMargin < 0)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aNewDayWhileOneIsSelectedLeavesNothingSelected() {
        log(at(1, 9), "first day")
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        // Manage mode has to be on for a row click to select instead of opening the day.
        toggleManageMode(activity)
        clickRow(list, 0)
        // Logged while the screen is up; the list picks up the new day without a restart, as
        // waitUntil shows.
        log(at(2, 9), "second day")
        waitUntil { list.childCount == 2 }
        activity.findViewById<View>(R.id.btnExport).performClick()
        // The reload of the list dropped the earlier selection, so export finds nothing to export.
        assertEquals("未选择任何项", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingASelectedDayRemovesItsLinesOnly() {
        log(at(1, 9), "first day")
        log(at(2, 9), "second day")
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        waitUntil { list.childCount == 2 }
        toggleManageMode(activity)
        clickRow(list, 0) // 2024-03-02, the newest
        // Idling lets the row redraw its selected check icon.
        idle()
        assertTrue(list.getChildAt(0).findViewById<View>(R.id.checkIcon).isSelected)
        activity.findViewById<View>(R.id.btnDelete).performClick()
        // Delete asks first; nothing is removed until "确定" is chosen.
        clickDialogButton("确定")
        waitUntil { list.childCount == 1 }
        assertEquals(listOf(listOf("2024-03-01")), rows(list))
        // The deleted day's rows are gone from the data source, not just from the list.
        assertEquals(emptyList<String>(), linesOf("2024-03-02"))
        assertEquals(listOf("first day"), linesOf("2024-03-01"))
    }

    @Test
    fun theZipExportHoldsOneFilePerSelectedDayWithItsLines() {
        log(at(1, 9), "one a")
        log(at(1, 10), "one b")
        log(at(2, 9), "two")
        log(at(3, 9), "three")
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        waitUntil { list.childCount == 3 }
        // Registered before the export, so the app's write reaches this stream.
        val download = captureDownload(activity)
        toggleManageMode(activity)
        clickRow(list, 1) // 2024-03-02
        clickRow(list, 2) // 2024-03-01
        activity.findViewById<View>(R.id.btnExport).performClick()
        // "保留" keeps the time prefixes, which is why each expected line begins "09:00:05.000> ".
        clickDialogButton("保留")
        // The success dialog appears after the export finishes in the background.
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "导出成功") } != null }
        assertEquals(
            mapOf("logs/2024-03-02.txt" to "09:00:05.000> two\n",
                "logs/2024-03-01.txt" to "09:00:05.000> one a\n10:00:05.000> one b\n"),
            unzip(ByteArrayInputStream(download.toByteArray())).toSortedMap(reverseOrder()))
        // Files go under Download, then the app name, then "日志".
        assertEquals("Download/${AppInfoUtil.getAppName()}/日志", downloadPath(activity))
    }

    @Test
    fun anExportWithNowhereToWriteSaysItFailed() {
        log(at(1, 9), "line")
        val activity = startManager()
        toggleManageMode(activity)
        // No stream is registered for the Downloads URI, so the write has nowhere to go.
        clickRow(activity.findViewById(R.id.listView), 0)
        activity.findViewById<View>(R.id.btnExport).performClick()
        clickDialogButton("去掉")
        // The failure shows up later, as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "导出失败" }
    }

    @Test
    fun selectAllSharesEveryDayWithoutTimestamps() {
        log(at(1, 9), "one")
        log(at(2, 9), "two")
        val activity = startManager()
        val list = activity.findViewById<ListView>(R.id.listView)
        waitUntil { list.childCount == 2 }
        toggleManageMode(activity)
        // The select-all control is found by its label and is a CheckBox.
        val selectAll = findText(activity.window.decorView, "全选") as CheckBox
        // Selecting every row one by one ticks select-all; unselecting one unticks it
        clickRow(list, 0)
        clickRow(list, 1)
        idle()
        assertTrue(selectAll.isChecked)
        clickRow(list, 1)
        idle()
        assertFalse(selectAll.isChecked)
        // Clicking select-all selects every row, including the one unselected above.
        selectAll.performClick()
        idle()
        assertTrue((0..1).all { list.getChildAt(it).findViewById<View>(R.id.checkIcon).isSelected })
        activity.findViewById<View>(R.id.btnShare).performClick()
        // "去掉" drops the time prefixes, so each day's file holds only the contents, such as
        // "one\n".
        clickDialogButton("去掉")
        // The share starts after the zip is built, so the test waits before consuming the intent.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream is the shared file.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The zip is written as logs.zip in cacheDir, where the next line reads it.
        assertEquals("logs.zip", uri.lastPathSegment)
        assertEquals(mapOf("logs/2024-03-01.txt" to "one\n", "logs/2024-03-02.txt" to "two\n"),
            unzip(File(activity.cacheDir, "logs.zip").inputStream()).toSortedMap())
    }

    @Test
    fun aDayExportsToLogTxtAndSharesTheShownLines() {
        log(at(1, 9), "AT+OK")
        log(at(1, 10), "ERROR 5")
        val activity = startDay("2024-03-01")
        val list = activity.findViewById<ListView>(R.id.logList)
        waitUntil { list.childCount == 2 }
        val download = captureDownload(activity)
        clickToolbarItem(activity, R.id.menuExport)
        clickDialogButton("保留")
        waitUntil { latestDialog()?.let { findText(it.window!!.decorView, "导出成功") } != null }
        // One txt holds the whole day with time prefixes, each line ending in "\n".
        assertEquals("09:00:05.000> AT+OK\n10:00:05.000> ERROR 5\n", download.toString("UTF-8"))
        assertEquals("Download/${AppInfoUtil.getAppName()}/日志", downloadPath(activity))
        val name = shadowOf(activity.contentResolver).insertStatements.last().contentValues
            .getAsString(MediaStore.MediaColumns.DISPLAY_NAME)
        // The display name is "log_", the day as yyyyMMdd, then digits and ".txt"; name is the
        // failure message.
        assertTrue(name, name.matches(Regex("log_20240301_\\d+\\.txt")))

        clickToolbarItem(activity, R.id.menuShare)
        clickDialogButton("去掉")
        val app = RuntimeEnvironment.getApplication()
        // The day screen's share is started on the application, so the application's shadow holds
        // the chooser.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The shared file sits in cacheDir under the URI's last path segment.
        val file = File(activity.cacheDir, uri.lastPathSegment!!)
        assertEquals("${AppInfoUtil.getAppName()}_log_20240301.txt", file.name)
        // "去掉" shares the lines without time prefixes.
        assertEquals("AT+OK\nERROR 5\n", file.readText())
    }
}
