/*
 * Holds one day's communication logs for display, export to a shared folder, or sharing as a file,
 * with a keyword filter. The loadLogs and filter methods fill logs from the data source inside
 * main-scope coroutines. handleSelectResult and share write whatever list logs holds at that
 * moment, so a filtered view exports only the matching entries. Each long task sets loading to
 * true first and sets it back to false on the main thread when it ends.
 */
package cn.wandersnail.usbserialdebugger.ui.log

import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.SysShareUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.DataSourceManager
import cn.wandersnail.usbserialdebugger.data.entity.CommLog
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DailyLogViewModel : BaseViewModel() {
    /**
     * 日期
     */
    lateinit var date: String
    /**
     * 筛选关键词
     */
    val keyword = MutableLiveData<String>()
    /**
     * 当前日志列表
     */
    val logs = MutableLiveData<List<CommLog>>().apply { value = listOf() }
    /**
     * 加载中
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * 导出筛选出的结果
     *
     * @param isWithTime 是否带时间
     */
    fun handleSelectResult(activity: Activity, isWithTime: Boolean) {
        // Hyphens are removed from the date, so a date value of "a-b-c" gives "log_abc.txt".
        val fileName = "log_${date.replace("-", "")}.txt"
        loading.value = true
        // Writing the file runs on the IO scheduler, away from the main thread.
        Schedulers.io().scheduleDirect {
            var isSuccess = false
            try {
                BufferedOutputStream(Utils.openOutputStream(activity, "日志", fileName)).use { outputStream ->
                    logs.value!!.forEach {
                        // With the time option, each entry becomes "HH:mm:ss.SSS> content"
                        // followed by a newline.
                        var text = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(it.createTime) + ">"
                        if (isWithTime) {
                            text += " " + it.content + "\n"
                        } else {
                            // Without the time option, the time prefix built above is thrown away
                            // and only the content is written.
                            text = it.content + "\n"
                        }
                        outputStream.write(text.toByteArray())
                    }
                }
                // This is reached only after every entry has been written and the stream has been
                // closed by use.
                isSuccess = true
            } catch (_: Exception) {
            }
            // LiveData.value may only be set on the main thread, so the result is handled there.
            AndroidSchedulers.mainThread().scheduleDirect {
                loading.value = false
                if (isSuccess) {
                    DefaultAlertDialog(activity)
                        .setTitle("导出成功")
                        .setMessage("文件已导出到：${Environment.DIRECTORY_DOWNLOADS}/${AppInfoUtil.getAppName()}/日志/${fileName}")
                        .setPositiveButton(R.string.ok, null)
                        .show()
                } else {
                    // Any exception during opening or writing ends up here, because it leaves
                    // isSuccess false.
                    ToastUtils.showLong(R.string.export_fail)
                }
            }
        }
    }

    /**
     * 加载日志
     */
    fun loadLogs() {
        loading.value = true
        val dataSource = DataSourceManager.getCommLogDataSource(context)
        // MainScope runs on the main dispatcher, so assigning logs and loading inside it is
        // allowed.
        MainScope().launch {
            logs.value = dataSource.select(date)
            loading.value = false
        }
    }

    /**
     * 分享
     */
    fun share(isWithTime: Boolean) {
        loading.value = true
        Schedulers.io().scheduleDirect {
            // The app name goes in front of the file name, and the file sits in the app's cache
            // directory.
            val fileName = "${AppInfoUtil.getAppName()}_log_${date.replace("-", "")}.txt"
            val file = File(context.cacheDir, fileName)
            // Any file left by an earlier share of the same date is removed before writing.
            if (file.exists()) {
                file.delete()
            }
            var isSuccess = false
            try {
                BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
                    logs.value!!.forEach {
                        var text = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(it.createTime) + ">"
                        if (isWithTime) {
                            text += " " + it.content + "\n"
                        } else {
                            text = it.content + "\n"
                        }
                        outputStream.write(text.toByteArray())
                    }
                }
                isSuccess = true
            } catch (_: Exception) {
            }
            AndroidSchedulers.mainThread().scheduleDirect {
                loading.value = false
                // Sharing goes ahead only when the whole file was written.
                if (isSuccess && file.exists()) {
                    SysShareUtils.shareFile(context, context.getString(R.string.share), file)
                } else {
                    ToastUtils.showShort(R.string.sharing_failed)
                }
            }
        }
    }

    /**
     * 按关键词筛选日志，关键词为空时加载全部
     */
    fun filter() {
        val currentKeyword = keyword.value
        // A null or empty keyword falls back to loading the whole day's logs.
        if (TextUtils.isEmpty(currentKeyword)) {
            loadLogs()
        } else {
            loading.value = true
            val dataSource = DataSourceManager.getCommLogDataSource(context)
            MainScope().launch {
                // The query is made with both the date and the keyword, so results stay within the
                // chosen day.
                logs.value = dataSource.selectLike(date, keyword.value!!)
                loading.value = false
            }
        }
    }
}
