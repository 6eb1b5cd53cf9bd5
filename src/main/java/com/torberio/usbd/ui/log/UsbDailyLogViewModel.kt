/*
 * Holds one day's log entries for display and writes them out as text. loadLogs and filter fill
 * logs on the main thread from the data source, and both export paths write whatever list logs
 * holds at that moment. The two export paths, handleSelectResult and share, format each entry on
 * an IO thread and then report on the main thread. Each public method flips loading to true at its
 * start and back to false when its work ends. date must be assigned before any method runs.
 */
package com.torberio.usbd.ui.log

import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.SysShareUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import com.torberio.usbd.util.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UsbDailyLogViewModel : BaseViewModel() {
    /**
     * Uninitialized access throws; every hyphen is removed when it becomes part of a file name.
     */
    lateinit var date: String
    val keyword = MutableLiveData<String>()
    /**
     * Starts as an empty list rather than null, so an export before any load writes an empty file
     * and the later !! reads never meet null.
     */
    val logs = MutableLiveData(listOf<UsbGeneralLogEntity>())
    val loading = MutableLiveData<Boolean>()

    /**
     * success stays true only if every entry is written and the stream closes without an
     * exception; any exception instead leads to the failure toast.
     */
    fun handleSelectResult(activity: Activity, keepTimeStamp: Boolean) {
        val fileName = "log_" + date.replace("-", "") + ".txt"
        loading.value = true
        // Entries are formatted and written here, off the main thread; only the calls posted back
        // to the main thread touch loading or show UI.
        Schedulers.io().scheduleDirect {
            var success: Boolean
            try {
                BufferedOutputStream(Utils.openOutputStream(activity, "日志", fileName)).use { out -> logs.value!!.forEach {
                    // Renders hour, minute, second and milliseconds followed by ">", for example
                    // 09:05:03.007>.
                    val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(it.createTime) + ">"
                    val content = if (keepTimeStamp) {
                        "${time} ${it.content}\n"
                    } else {
                        it.content + "\n"
                    }
                    // Kotlin's toByteArray encodes as UTF-8, one line per entry.
                    out.write(content.toByteArray())
                } }
                success = true
            } catch (e: Exception) {
                success = false
            }
            // Back on the main thread, because LiveData.value may only be set there and the dialog
            // needs it.
            AndroidSchedulers.mainThread().scheduleDirect {
                loading.value = false
                if (success) {
                    DefaultAlertDialog(activity)
                        .setTitle("导出成功")
                        .setMessage("文件已导出到：${Environment.DIRECTORY_DOWNLOADS}/${AppInfoUtil.getAppName()}/日志/${fileName}")
                        .setPositiveButton(R.string.ok, null)
                        .show()
                } else {
                    ToastUtils.showLong(R.string.export_fail)
                }
            }
        }
    }

    fun loadLogs() {
        loading.value = true
        // The query runs inside a MainScope coroutine, so logs and loading are assigned on the
        // main thread.
        val logDs = UsbDataSourceManager.getCommLogDataSource(context)
        MainScope().launch {
            logs.value = logDs.select(date)
            loading.value = false
        }
    }

    fun filter() {
        // TextUtils.isEmpty is true for null as well as "", so a cleared keyword reloads the whole
        // day.
        if (TextUtils.isEmpty(keyword.value)) {
            loadLogs()
        } else {
            loading.value = true
            val logDs = UsbDataSourceManager.getCommLogDataSource(context)
            MainScope().launch {
                // keyword.value is non-null here because the emptiness check above failed.
                logs.value = logDs.selectLike(date, keyword.value!!)
                loading.value = false
            }
        }
    }

    fun share(keepTimeStamp: Boolean) {
        loading.value = true
        Schedulers.io().scheduleDirect {
            // Prefixed with the app name, and kept in the cache directory for the share intent.
            val fileName = AppInfoUtil.getAppName() + "_log_" + date.replace("-", "") + ".txt"
            val file = File(context.cacheDir, fileName)
            if (file.exists()) {
                // Removing a leftover from an earlier share keeps the existence check below from
                // sharing stale content.
                file.delete()
            }
            try {
                BufferedOutputStream(FileOutputStream(file)).use { out ->
                    logs.value!!.forEach {
                        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(it.createTime) + ">"
                        val content = if (keepTimeStamp) {
                            "${time} ${it.content}\n"
                        } else {
                            it.content + "\n"
                        }
                        out.write(content.toByteArray())
                    }
                }
            } catch (e: Exception) {
                // A partial file is deleted so the main-thread branch treats the write as failed.
                file.delete()
            }
            AndroidSchedulers.mainThread().scheduleDirect {
                loading.value = false
                // Whether the file exists decides between sharing it and the failure toast: a
                // failed write leaves none.
                if (file.exists()) {
                    SysShareUtils.shareFile(context, context.getString(R.string.share), file)
                } else {
                    ToastUtils.showShort(R.string.sharing_failed)
                }
            }
        }
    }
}
