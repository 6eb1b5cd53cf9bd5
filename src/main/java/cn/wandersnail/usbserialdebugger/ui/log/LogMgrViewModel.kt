/*
 * Backs a log-management screen: it holds the log dates as checkable items, tracks how many are
 * checked, and turns the checked dates into text files that are zipped and then shared or
 * exported. prepare must run before logDates is read, because that lateinit property is assigned
 * there. Sharing and exporting both go through shareOrExport, which writes one file per checked
 * date in separate IO coroutines and hands each finished date to checkExportResult. The call that
 * finishes the last date zips the directory and reports the outcome on the main thread.
 */
package cn.wandersnail.usbserialdebugger.ui.log

import android.app.Activity
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.helper.ZipHelper
import cn.wandersnail.commons.util.FileUtils
import cn.wandersnail.commons.util.SysShareUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.DataSourceManager
import cn.wandersnail.usbserialdebugger.data.source.CommLogDataSource
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class LogMgrViewModel : BaseViewModel() {
    private val logDataSource: CommLogDataSource = DataSourceManager.getCommLogDataSource(context)
    /**
     * Kept up to date by selectAllOrNot and selectOrNot instead of being recounted from the list,
     * so selectAll depends on these two staying in step with the items.
     */
    private var selectedCount = 0
    // Set when any date's file fails to write, so the zip is neither shared nor exported.
    private var exportFailed = false
    val managerMode = MutableLiveData(false)
    lateinit var logDates: LiveData<List<String>>
    val logCheckableDates = MutableLiveData<List<CheckableItem<String>>>(listOf())
    val selectAll = MutableLiveData(false)
    val loading = MutableLiveData<Boolean>()
    val onPrepared = MutableLiveData<Event<Unit>>()

    /**
     * Sets every item to the same checked state and sets the count to the list size or to zero.
     */
    fun selectAllOrNot(selectAll: Boolean) {
        logCheckableDates.value!!.apply {
            forEach {
                it.isChecked = selectAll
            }
            this@LogMgrViewModel.selectedCount = if (selectAll) size else 0
            this@LogMgrViewModel.selectAll.value = selectAll
            // Reassigning the same list instance makes observers fire even though the items were
            // changed in place.
            logCheckableDates.value = this
        }
    }

    fun selectOrNot(position: Int) {
        logCheckableDates.value!!.apply {
            // An out-of-range position returns without changing anything.
            if (position < 0 || position >= size) {
                // 防止崩溃问题
                return
            }
            val selected = get(position).isChecked
            get(position).isChecked = !selected
            // Example: with 3 items and 2 checked, checking the third gives a count of 3, so
            // selectAll becomes true because 3 equals the size.
            this@LogMgrViewModel.selectedCount = if (selected) {
                this@LogMgrViewModel.selectedCount - 1
            } else {
                this@LogMgrViewModel.selectedCount + 1
            }
            this@LogMgrViewModel.selectAll.value = this@LogMgrViewModel.selectedCount == size
            logCheckableDates.value = this
        }
    }

    fun hasItemSelected(): Boolean {
        return selectedCount > 0
    }

    /**
     * Called once per finished date, possibly on several threads at once. The list counts down
     * the dates still pending, and only the call that removes the last one zips the directory and
     * shares or exports it.
     */
    private fun checkExportResult(activity: Activity, dir: File, list: MutableList<String>, date: String, isShare: Boolean) {
        //全部完成
        if (synchronized(list) { list.remove(date) && list.isEmpty() }) {
            // The zip is named after the directory, for example logs.zip in the cache dir, and any
            // earlier copy is removed first.
            val zipFile = File(activity.cacheDir, "${dir.name}.zip")
            if (zipFile.exists()) {
                zipFile.delete()
            }
            //压缩；任一日期写入失败时不压缩，按失败提示
            val result = if (exportFailed) null else ZipHelper.zip().addSourceFile(dir).setReplace(true).setLevel(9).setTarget(activity.cacheDir.absolutePath, dir.name).execute()
            if (isShare) {
                // LiveData values and UI calls are posted to the main thread because this code
                // runs in an IO coroutine.
                AndroidSchedulers.mainThread().scheduleDirect {
                    loading.value = false
                    if (result != null && result.exists()) {
                        SysShareUtils.shareFile(activity, activity.getString(R.string.share), result)
                        selectAllOrNot(false)
                    } else {
                        ToastUtils.showShort(R.string.sharing_failed)
                    }
                }
            } else {
                var isSuccess = false
                if (result != null && result.exists()) {
                    try {
                        // Copies the zip into the stream returned by Utils.openOutputStream in 10
                        // KB chunks; both streams are closed by use.
                        val outputStream = BufferedOutputStream(Utils.openOutputStream(activity, "日志", result.name))
                        FileInputStream(result).use { input ->
                            outputStream.use { output ->
                                val size = 1024 * 10
                                val buffer = ByteArray(size)
                                do {
                                    val len = input.read(buffer)
                                    // read returns -1 at end of file, which ends the copy loop.
                                    if (len == -1) {
                                        break
                                    }
                                    output.write(buffer, 0, len)
                                } while (true)
                            }
                        }
                        AndroidSchedulers.mainThread().scheduleDirect {
                            loading.value = false
                            selectAllOrNot(false)
                            DefaultAlertDialog(activity)
                                .setTitle("导出成功")
                                .setMessage("文件已导出到：${Environment.DIRECTORY_DOWNLOADS}/${AppInfoUtil.getAppName()}/日志/${result.name}")
                                .setPositiveButton(R.string.ok, null)
                                .show()
                        }
                        // Only reached when the copy finishes without throwing; any exception
                        // leaves isSuccess false and falls through to the failure prompt.
                        isSuccess = true
                    } catch (e: Exception) {
                    }
                }
                if (!isSuccess) {
                    promptExportFailed()
                }
            }
        }
    }

    /**
     * Clears the loading flag and shows the export-failed toast on the main thread.
     */
    private fun promptExportFailed() {
        AndroidSchedulers.mainThread().scheduleDirect {
            loading.value = false
            ToastUtils.showShort(R.string.export_fail)
        }
    }

    /**
     * Sets loading and resets exportFailed on the calling thread, then does the file work on an IO
     * scheduler.
     */
    private fun shareOrExport(activity: Activity, showTime: Boolean, isShare: Boolean) {
        loading.value = true
        exportFailed = false
        Schedulers.io().scheduleDirect {
            val dir = File(activity.cacheDir, "logs")
            if (dir.exists()) {
                // Emptying the directory keeps date files from an earlier run out of this zip.
                FileUtils.emptyDir(dir)
            } else {
                dir.mkdir()
            }
            // The full list of pending dates is built before any coroutine starts, so an early
            // finisher cannot empty it while later dates are still being queued.
            val dates = mutableListOf<String>()
            logCheckableDates.value!!.forEach {
                if (it.isChecked) {
                    dates.add(it.data)
                }
            }
            logCheckableDates.value!!.forEach {
                if (it.isChecked) {
                    // Files are written, zipped and copied off the main thread.
                    MainScope().launch(Dispatchers.IO) {
                        val logs = logDataSource.select(it.data)
                        try {
                            val file = File(dir, "${it.data}.txt")
                            BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
                                logs.forEach { log ->
                                    val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(log.createTime) + ">"
                                    val content = if (showTime) {
                                        "$time ${log.content}\n"
                                    } else {
                                        "${log.content}\n"
                                    }
                                    outputStream.write(content.toByteArray())
                                }
                            }
                        } catch (e: Exception) {
                            // Any write error for this date marks the whole export as failed.
                            exportFailed = true
                        }
                        // This runs even when writing the file failed, so the countdown still
                        // reaches zero and the failure is reported.
                        checkExportResult(activity, dir, dates, it.data, isShare)
                    }
                }
            }
        }
    }

    /**
     * Shares the zip of the checked dates through the system share sheet.
     */
    fun share(activity: Activity, showTime: Boolean) {
        shareOrExport(activity, showTime, true)
    }

    /**
     * Writes the zip of the checked dates out and shows a dialog with its path.
     */
    fun exportSelected(activity: Activity, showTime: Boolean) {
        shareOrExport(activity, showTime, false)
    }

    /**
     * Iterates over a copy of the current list and launches one delete per checked date on the
     * main scope; the visible list is not edited here. Afterwards it leaves manager mode and
     * clears every selection.
     */
    fun deleteSelectedItems() {
        ArrayList(logCheckableDates.value!!).forEach {
            if (it.isChecked) {
                MainScope().launch {
                    logDataSource.delete(it.data!!)
                }
            }
        }
        managerMode.value = false
        selectAllOrNot(false)
    }

    /**
     * Assigns logDates from the data source and then fires a one-shot event so the UI can start
     * observing it.
     */
    fun prepare() {
        logDates = logDataSource.selectAllDates()
        onPrepared.value = Event(Unit)
    }

}
