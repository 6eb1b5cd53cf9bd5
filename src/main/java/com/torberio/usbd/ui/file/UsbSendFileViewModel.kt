/*
 * Holds the settings, progress figures and worker loop for sending a file over USB. send reads the
 * whole stream into a queue of byte packages on the app executor. It then writes them one by one
 * through connectionViewModel, sleeping the set delay between packages and retrying failed writes.
 * The worker reports back by posting LiveData changes to the main thread, while updateProgress
 * turns sentLength and totalLength into the label, percent and bar values. Both sides share the
 * sending flag: clearing it from the screen, a detach event or a failure ends the worker loops.
 */
package com.torberio.usbd.ui.file

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.uicommon.BaseViewModel
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.entity.UsbWriteData
import com.torberio.usbd.ui.connection.UsbConnectionViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.InputStream
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentLinkedQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UsbSendFileViewModel : BaseViewModel() {
    /**
     * Must be set by the activity before send runs; the worker reads its connected flag and writes
     * through it.
     */
    lateinit var connectionViewModel: UsbConnectionViewModel
    /**
     * Time of the last accepted progress update, used for the 200 ms throttle.
     */
    private var lastUpdateUiTime = 0L
    val delay = MutableLiveData("0") // 发送延时，默认不延时
    val packageSize = MutableLiveData("10240") // 包大小，默认10KB
    val path = MutableLiveData("未选择")
    /**
     * Bar maximum; scaling by 10000 gives the bar a step of 0.01 percent.
     */
    val max = MutableLiveData(10000)
    val progress = MutableLiveData(0)
    val percent = MutableLiveData("0%")
    val progressLabel = MutableLiveData("-/-")
    /**
     * 状态
     */
    val state = MutableLiveData("")
    /**
     * Bytes counted as written, updated by the worker one pass after each package's write
     * succeeds. totalLength is set by the activity from the picked file's length.
     */
    var sentLength = 0L
    var totalLength = 0L
    val queue = ConcurrentLinkedQueue<ByteArray>()
    val sending = MutableLiveData(false)
    val fileSelected = MutableLiveData(false)
    /**
     * Retry count for the current package, reset whenever a write succeeds.
     */
    private var failCount = 0

    override fun onCreate(owner: LifecycleOwner) {
        // The check keeps a second onCreate from registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        // A USB detach event shows disconnected and stops the worker at its next check of the
        // sending flag.
        if (action == "com.torberio.usbd.ACTION_USB_DEVICE_DETACHED") {
            sending.value = false
            state.value = getString(R.string.disconnected)
        }
    }

    fun send(input: InputStream) {
        // An empty or unreadable size counts as 0 and is refused.
        val pkgSize = packageSize.value!!.toIntOrNull() ?: 0
        if (pkgSize <= 0) {
            ToastUtils.showShort("包大小必须大于0")
            return
        }
        // Each send starts from the first byte: the count and any packages of a stopped send go.
        sentLength = 0
        queue.clear()
        sending.value = true
        // Reading and writing run on the shared executor so the stream and USB writes stay off the
        // main thread.
        MyApp.instance.executor.execute {
            val buffer = ByteArray(pkgSize)
            var readCount: Int
            // The whole file is read into memory as packages before any write. copyOf(readCount)
            // trims the last one, e.g. 25,000 bytes at size 10240 gives 10240, 10240 and 4520.
            while (input.read(buffer).also { readCount = it } != -1 && sending.value == true) {
                // 先把文件读到队列里
                val data = buffer.copyOf(readCount)
                queue.add(data)
            }
            input.close()
            var written = true
            // Starts empty so the first pass adds 0 to sentLength before taking the first package.
            var data = byteArrayOf()
            while (sending.value == true) {
                // 检查连接状态
                if (!connectionViewModel.connected) {
                    // LiveData is set on the main thread, so changes from the worker are posted
                    // there.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        sending.value = false
                        state.value = getString(R.string.disconnected)
                    }
                    return@execute
                }
                if (written) {
                    failCount = 0
                    // Counts the package written on the previous pass. With packages of 10240,
                    // 10240 and 4520 bytes for a 25,000-byte file, sentLength goes 0, 10240,
                    // 20480, then 25000 on the pass that finds the queue empty.
                    sentLength += data.size
                    if (queue.isNotEmpty()) {
                        data = queue.remove()
                        written = connectionViewModel.write(UsbWriteData("hex", data))
                        // 再延时
                        // An empty delay means none.
                        val delayTime = delay.value!!.toLongOrNull() ?: 0L
                        if (delayTime > 0) {
                            try {
                                Thread.sleep(delayTime)
                            } catch (e: Exception) {
                            }
                        }
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            state.value = getString(R.string.send_complete)
                        }
                    }
                    // The final update is forced past the throttle so the screen ends at the full
                    // count.
                    updateProgress(sentLength >= totalLength)
                    // The worker stops once every byte has been counted. The closing progress
                    // update, never throttled, then clears the sending flag.
                    if (sentLength >= totalLength) {
                        return@execute
                    }
                } else {
                    // A failed write retries the same package. The check runs before the
                    // increment, so it allows four retries and gives up after five failed writes
                    // in a row.
                    if (failCount++ > 3) {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            sending.value = false
                            state.value = getString(R.string.send_fail_continuous_write_fail)
                        }
                        return@execute
                    }
                    written = connectionViewModel.write(UsbWriteData("hex", data))
                }
            }
        }
    }

    fun updateProgress(force: Boolean = false) {
        // The throttle drops any update within 200 ms of the previous one, so some intermediate
        // counts are never shown. A forced update always goes through.
        if (!force && System.currentTimeMillis() - lastUpdateUiTime < 200L) {
            // 最多200毫秒更新一次UI
            return
        }
        lastUpdateUiTime = System.currentTimeMillis()
        AndroidSchedulers.mainThread().scheduleDirect {
            progressLabel.value = "${sentLength}/$totalLength"
            // A zero total gives 0 percent instead of dividing by zero.
            val per = if (totalLength == 0L) {
                0f
            } else {
                sentLength.toFloat() / totalLength
            }
            percent.value = "${DecimalFormat("#0.00").format(per * 100)}%"
            // E.g. 10240 of 25000 gives per 0.4096, shown as 40.96% with the bar at 4096 of 10000.
            progress.value = (max.value!!.toFloat() * per).toInt()
            // The flag is cleared only once a nonzero total has been reached, so the reset call
            // made after a new pick, with sentLength 0, leaves it alone.
            if (1L <= totalLength && totalLength <= sentLength) {
                sending.value = false
            }
        }
    }
}
