/*
 * Lists log dates, lets the user check or delete them, and turns the checked dates' records into
 * text files that are zipped and then shared or exported. prepare fills logDates from the data
 * source. The caller fills logCheckableDates; selectedCount and selectAll follow each check
 * change. shareOrExport runs on an RxJava io thread, starts one IO coroutine per checked date to
 * write that date's file, and each coroutine then reports to checkExportResult. The last date to
 * finish triggers the zip, and every visible outcome is posted to the main thread. prepare must
 * run before logDates is read.
 */
package com.torberio.usbd.ui.log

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
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.source.UsbGeneralLogDataSource
import com.torberio.usbd.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UsbLogMgrViewModel : BaseViewModel() {
    private val logDataSource = UsbDataSourceManager.getCommLogDataSource(context)

    /**
     * Starts false; deleteSelectedItems sets it back to false after a delete.
     */
    val managerMode = MutableLiveData<Boolean>().apply { value = false }

    val logCheckableDates = MutableLiveData<List<CheckableItem<String>>>().apply { value = emptyList() }
    val selectAll = MutableLiveData<Boolean>().apply { value = false }

    /**
     * Counted by hand rather than from the list, so it stays right only if every check change goes
     * through selectAllOrNot or selectOrNot; hasItemSelected and selectAll depend on it.
     */
    private var selectedCount = 0
    val loading = MutableLiveData<Boolean>()
    val onPrepared = MutableLiveData<Event<Unit>>()
    /**
     * logDates is lateinit, so reading it before this call throws.
     */
    fun prepare() {
        logDates = logDataSource.selectAllDates()
        onPrepared.value = Event(Unit)
    }

    /**
     * Reassigns the same list to the LiveData so observers are told that items changed in place.
     */
    fun selectAllOrNot(selectAll: Boolean) {
        val list = logCheckableDates.value!!
        list.forEach {
            it.isChecked = selectAll
        }
        selectedCount = if (selectAll) {
            list.size
        } else {
            0
        }
        this.selectAll.value = selectAll
        logCheckableDates.value = list
    }

    /**
     * Iterates over a copy of the list. Each delete runs in its own MainScope coroutine and is not
     * awaited, so the mode and the checks are reset before the deletes finish.
     */
    fun deleteSelectedItems() {
        val list = logCheckableDates.value!!
        ArrayList(list).forEach {
            if (it.isChecked) {
                MainScope().launch{ logDataSource.delete(it.data!!) }
            }
        }
        managerMode.value = false
        selectAllOrNot(false)
    }

    lateinit var logDates: LiveData<List<String>>

    /**
     * Example: with 3 items and 2 checked, checking the third gives a count of 3, so selectAll
     * becomes true.
     */
    fun selectOrNot(position: Int) {
        val data = logCheckableDates.value!!
        // An out-of-range position changes nothing.
        if (position < 0 || position >= data.size) {
            return
        }
        val checked = data[position].isChecked
        data[position].isChecked = !checked
        selectedCount = if (checked) {
            selectedCount - 1
        } else {
            selectedCount + 1
        }
        selectAll.value = selectedCount == data.size
        logCheckableDates.value = data
    }

    fun share(activity: Activity, keepTimeStamp: Boolean) {
        shareOrExport(activity, keepTimeStamp, true)
    }

    /**
     * Sets loading to true at once. Only promptExportFailed or the end of checkExportResult sets
     * it back to false.
     */
    private fun shareOrExport(context: Activity, keepTimeStamp: Boolean, share: Boolean) {
        loading.value = true

        Schedulers.io().scheduleDirect {
            // The folder is emptied or created so that the zip holds only this run's files.
            val dataDir = File(context.cacheDir, "logs")
            if (dataDir.exists()) {
                FileUtils.emptyDir(dataDir)
            }else{
                dataDir.mkdir()
            }
            // The full pending list is built before any coroutine starts, so a date that finishes
            // early cannot empty the list too soon.
            val unreadList = ArrayList<String>()
            logCheckableDates.value!!.forEach {
                if (it.isChecked) {
                    unreadList.add(it.data)
                }
            }
            logCheckableDates.value!!.forEach {
                if (it.isChecked) {
                    // Files are written, zipped and copied off the main thread.
                    MainScope().launch(Dispatchers.IO) {
                        // Loads the records stored under this item's date string; the file is
                        // named after the same string.
                        val recordList=logDataSource.select(it.data)
                        try {
                            val file = File(dataDir, it.data + ".txt")
                            BufferedOutputStream(FileOutputStream(file)).use { fos -> recordList.forEach { record ->
                                var content = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(record.createTime) + ">"
                                if (keepTimeStamp) {
                                    content += " " + record.content + "\n"
                                } else {
                                    content = record.content + "\n"
                                }
                                val byteArray = content.toByteArray()
                                fos.write(byteArray)
                            } }
                        } catch (e: Exception) {
                            // The date stays pending, so no zip is made without its file.
                            promptExportFailed()
                            return@launch
                        }
                        // Runs only after the file was written in full and closed by use.
                        checkExportResult(context, dataDir, unreadList, it.data, share)
                    }
                }
            }
        }
    }

    private fun promptExportFailed(){
        AndroidSchedulers.mainThread().scheduleDirect {
            loading.value=false
            ToastUtils.showShort(R.string.export_fail)
        }

    }

    /**
     * Called once per checked date after its file is written (a failed write leaves its date
     * pending); the zip and the share or export happen only when the last pending date has been
     * removed from unreadList.
     */
    internal fun checkExportResult(context: Activity, dir: File, unreadList: MutableList<String>, writtenDate: String, share: Boolean) {
        // Dates finish on several io threads, so the countdown is taken under the list's lock.
        if (synchronized(unreadList) { unreadList.remove(writtenDate); unreadList.isEmpty() }) {
            // An older zip of the same name is removed first.
            val zip = File(context.cacheDir, "${dir.name}.zip")
            if (zip.exists()) {
                zip.delete()
            }
            // Compresses the whole folder at the highest level into the cache directory, with the
            // target named after the folder.
            val file = ZipHelper.zip()
                .addSourceFile(dir)
                .setReplace(true)
                .setLevel(9)
                .setTarget(context.cacheDir.absolutePath, dir.name)
                .execute()
            // Sharing hands the zip to the system share sheet on the main thread and then clears
            // all checks.
            if (share) {
                AndroidSchedulers.mainThread().scheduleDirect {
                    loading.value = false
                    if (file != null && file.exists()) {
                        SysShareUtils.shareFile(context, context.getString(R.string.share), file)
                        selectAllOrNot(false)
                    } else {
                        ToastUtils.showShort(R.string.sharing_failed)
                    }
                }
            } else {
                if (file != null && file.exists()) {
                    try {
                        // Export copies the zip into the stream returned by
                        // Utils.openOutputStream; fos is closed by the inner use block.
                        val outputStream = Utils.openOutputStream(context, "日志", file.name)
                        val fos = BufferedOutputStream(outputStream)
                        FileInputStream(file).use {
                            fos.use { output ->
                                val buf = ByteArray(10240)
                                // Copies in 10240-byte chunks until read returns -1 at the end of
                                // the input.
                                while (true) {
                                    val count = it.read(buf)
                                    if (count == -1) {
                                        break
                                    }
                                    output.write(buf, 0, count)
                                }
                            }
                        }
                        // The success dialog shows a path built from the Downloads directory name,
                        // the app name, a fixed folder and the zip's file name.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            loading.value=false
                            selectAllOrNot(false)
                            DefaultAlertDialog(context)
                                .setTitle("导出成功")
                                .setMessage("文件已导出到：${Environment.DIRECTORY_DOWNLOADS}/${AppInfoUtil.getAppName()}/日志/${file.name}")
                                .setPositiveButton(R.string.ok, null)
                                .show()
                        }
                        // Returning here skips the failure prompt below.
                        return
                    }catch (e: Exception) {
                    }
                }
                // Reached when the zip is missing or the copy throws.
                promptExportFailed()
            }
        }
    }

    fun exportSelected(activity: Activity, keepTimeStamp: Boolean) {
        shareOrExport(activity, keepTimeStamp, false)
    }

    /**
     * True while at least one item is checked, judged from selectedCount.
     */
    fun hasItemSelected() = selectedCount > 0
}
