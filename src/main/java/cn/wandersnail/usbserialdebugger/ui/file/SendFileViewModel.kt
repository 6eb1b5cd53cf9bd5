/*
 * Holds the send-file screen's state as LiveData bound to the layout, and sends a stream over
 * ConnectionViewModel in chunks on a background executor. send checks packageSize, resets the
 * counters, sets sending and starts a loop. Each pass reads at most one chunk into queue, writes
 * it, sleeps for delay and retries a failed write. The loop ends on disconnect, after repeated
 * failures, when sentLength reaches totalLength, or when sending is cleared elsewhere.
 * updateProgress turns the counters into a label, a percentage and a bar value on the main thread.
 * connectionViewModel and totalLength must be set before send is called.
 */
package cn.wandersnail.usbserialdebugger.ui.file

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.entity.WriteData
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.InputStream
import java.text.DecimalFormat
import java.util.concurrent.ConcurrentLinkedQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SendFileViewModel : BaseViewModel() {
    /**
     * delay and packageSize are kept as text, as entered in the layout, and parsed only when
     * sending.
     */
    val delay: MutableLiveData<String> = MutableLiveData<String>().apply { value = "0" }
    val packageSize: MutableLiveData<String> = MutableLiveData<String>().apply { value = "10240" }
    val path: MutableLiveData<String> = MutableLiveData<String>().apply { value = "未选择" }
    /**
     * A bar maximum of 10000 gives steps of 0.01%, matching the two decimals in percent.
     */
    val max: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 10000 }
    val progress: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }
    val percent: MutableLiveData<String> = MutableLiveData<String>().apply { value = "0%" }
    val progressLabel: MutableLiveData<String> = MutableLiveData<String>().apply { value = "-/-" }
    val state: MutableLiveData<String> = MutableLiveData<String>().apply { value = "" }
    /**
     * Holds at most one chunk, because a chunk is read only when the queue is empty and is removed
     * right away.
     */
    val queue = ConcurrentLinkedQueue<ByteArray>()
    val sending: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }
    val fileSelected: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    lateinit var connectionViewModel: ConnectionViewModel
    var totalLength = 0L
    var sentLength = 0L
    /**
     * Counts retries of the same chunk; it is reset on each pass through the success branch.
     */
    private var failCount = 0
    private var lastUpdateUiTime = 0L

    override fun onCreate(owner: LifecycleOwner) {
        // Checked first because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        // Setting sending to false stops the worker loop at its next check.
        if (action == "cn.wandersnail.spptool.ACTION_USB_DEVICE_DETACHED") {
            //usb设备断开了
            sending.value = false
            state.value = getString(R.string.disconnected)
        }
    }

    /**
     * The stream is read in chunks of packageSize bytes, one chunk at a time just before it is
     * written, so the whole file is never held in memory.
     */
    fun send(input: InputStream) {
        // An empty or non-numeric size counts as 0 and is refused.
        val size = packageSize.value!!.toIntOrNull() ?: 0
        if (size <= 0) {
            input.close()
            ToastUtils.showShort("包大小必须大于0")
            return
        }
        // Each send starts from the first byte: the count and any chunk of a stopped send go.
        sentLength = 0L
        queue.clear()
        sending.value = true
        // The loop runs off the main thread, so every LiveData write inside it is posted to the
        // main thread.
        MyApplication.instance.executorService.execute {
            val buffer = ByteArray(size)
            var len: Int
            var bytes = ByteArray(0)
            var success = true
            while (sending.value!!) {
                if (!connectionViewModel.connected) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        sending.value = false
                        state.value = getString(R.string.disconnected)
                    }
                    break
                }
                if (success) {
                    failCount = 0
                    // Adds the size of the chunk just written successfully; on the first pass
                    // bytes is empty and adds 0.
                    sentLength += bytes.size.toLong()
                    if (queue.isEmpty()) {
                        // read may return fewer bytes than size, so copyOf(len) keeps only the
                        // bytes read; e.g. a size of 10240 with 300 bytes left gives a 300-byte
                        // chunk.
                        len = input.read(buffer)
                        if (len != -1) queue.add(buffer.copyOf(len))
                    }
                    if (queue.isNotEmpty()) {
                        bytes = queue.remove()
                        // The result decides which branch the next pass takes, and bytes is kept
                        // so a failed chunk can be written again.
                        success = connectionViewModel.write(WriteData("hex", bytes))
                        // An empty or non-numeric delay means none.
                        val sleep = delay.value!!.toLongOrNull() ?: 0L
                        if (sleep > 0) {
                            try {
                                Thread.sleep(sleep)
                            } catch (ignore: Exception) {
                            }
                        }
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            state.value = getString(R.string.send_complete)
                        }
                    }
                    // The update is forced once the total is reached, so the final state is never
                    // skipped by the throttle.
                    updateProgress(sentLength >= totalLength)
                    // After the last chunk succeeds, the next pass adds its size, finds the stream
                    // at its end, posts completion and stops here.
                    if (sentLength >= totalLength) {
                        break
                    }
                } else {
                    // failCount is compared before it is incremented, so values 0 to 3 allow four
                    // retries of the same bytes; the next failure stops the send.
                    if (failCount++ <= 3) {
                        success = connectionViewModel.write(WriteData("hex", bytes))
                    } else {
                        AndroidSchedulers.mainThread().scheduleDirect {
                            sending.value = false
                            state.value = getString(R.string.send_fail_continuous_write_fail)
                        }
                        break
                    }
                }
            }
            // Closed after the loop exits through any of its break paths or when sending is
            // cleared.
            input.close()
        }
    }

    /**
     * Example: sentLength 2560 of totalLength 10240 gives p 0.25, the label 2560/10240, 25.00% and
     * a bar value of 2500 out of 10000.
     */
    fun updateProgress(force: Boolean = false) {
        // UI updates are throttled to at most one every 200 ms; a forced one, such as the final
        // update, always goes through.
        if (!force && System.currentTimeMillis() - lastUpdateUiTime < 200) {
            return
        }
        lastUpdateUiTime = System.currentTimeMillis()
        AndroidSchedulers.mainThread().scheduleDirect {
            progressLabel.value = "$sentLength/$totalLength"
            val total = totalLength
            // A zero total would otherwise divide by zero, so progress shows 0.
            val p = if (total == 0L) 0f else sentLength.toFloat() / total
            percent.value = DecimalFormat("#0.00").format(100 * p) + "%"
            progress.value = (max.value!!.toFloat() * p).toInt()
            // True only when 0 < totalLength <= sentLength, so an unselected file never ends a
            // send this way.
            if (totalLength in 1..sentLength) {
                sending.value = false
            }
        }
    }
}
