/*
 * Drives a USB serial debugging screen: it opens one port of a USB device through a serial driver,
 * shows incoming bytes in an on-screen log, and sends typed hex or text with an optional line
 * ending, once or in a loop. Chunks from the driver's reader thread go into readQueue, and a 50 ms
 * timer drains them into logList, signals a list refresh every 300 ms and polls the modem control
 * lines. Outgoing data goes through writeQueue, which a single background worker drains by writing
 * to the port and recording history. onCreate must run before any other use, because it fills the
 * settings LiveData that later code reads with !! and starts the timer; onDestroy saves those
 * settings back.
 */
package cn.wandersnail.usbserialdebugger.ui.connection

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.base.entity.AbstractTimer
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.commons.util.StringUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.DataSourceManager
import cn.wandersnail.usbserialdebugger.data.entity.WriteHistory
import cn.wandersnail.usbserialdebugger.entity.CommSettings
import cn.wandersnail.usbserialdebugger.entity.WriteData
import cn.wandersnail.usbserialdebugger.model.AppLogSaver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager
import com.tencent.mmkv.MMKV
import java.io.IOException
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Most shared state is guarded by this object's monitor, so the UI thread, the timer and executor
 * workers change logList, logLength, writing and the write-queue handoff together.
 */
class ConnectionViewModel : BaseViewModel() {
    private var usbSerialPort: UsbSerialPort? = null
    private var usbIoManager: SerialInputOutputManager? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each tick drains received data. Every sixth tick (6 × 50 ms = 300 ms) it fires a refresh
     * event unless paused, and it re-reads the control lines while connected; that read is posted
     * to the main looper because it sets LiveData with setValue.
     */
    private val timer = object : AbstractTimer(false) {
        override fun onTick() {
            if (isRunning()) {
                if (pause.value != true && timeCount % 6 == 0) {
                    onDataSetChangeEvent.postValue(Event(Unit))
                }
                if (timeCount % 6 == 0 && connected) {
                    handler.post { updateControlLines() }
                }
                packageRead()
            }
            timeCount++
        }
    }
    /**
     * Total characters of content in logList, compared with the log_cache_size limit in addLog and
     * reset to zero by clearLogs.
     */
    private var logLength = 0
    // 一个定时器执行50ms，这个计数用于以300ms为周期处理一些事情
    private var timeCount = 0
    /**
     * Receives one WriteHistory row for each successful port write made by write(WriteData).
     */
    private val historyDataSource = DataSourceManager.getWriteHistoryDataSource(MyApplication.instance)
    // 是否正在遍历写队列
    @Volatile
    private var writeRunning = false
    // 是否正在发送（含循环发送）
    private var writing = false

    /*******************************以下为UI状态***********************************/
    val rts = MutableLiveData<Boolean>()
    val dtr = MutableLiveData<Boolean>()
    val cts = MutableLiveData<Boolean>()
    val dsr = MutableLiveData<Boolean>()
    val cd = MutableLiveData<Boolean>()
    val ri = MutableLiveData<Boolean>()
    /**
     * Only suppresses the periodic refresh event; received data is still appended to logList while
     * paused.
     */
    val pause = MutableLiveData<Boolean>().apply { value = false }
    val showReceiveSetting = MutableLiveData<Boolean>()
    val showWriteSetting = MutableLiveData<Boolean>()
    val autoScroll = MutableLiveData<Boolean>()
    val showWrite = MutableLiveData<Boolean>()
    val writeDelay = MutableLiveData<Long>()
    var showEncoding = MutableLiveData<String>()
    var writeEncoding = MutableLiveData<String>()
    val filterKeyword = MutableLiveData<String>()
    /**
     * Fired when loop sending is asked for with a writeDelay under 5 ms.
     */
    val onLoopLimitEvent = MutableLiveData<Event<Unit>>()
    /**
     * Fired when the content to send ends up empty, which includes hex input containing any
     * non-hex character.
     */
    val onInputFormatErrorEvent = MutableLiveData<Event<Unit>>()
    val hexContent = MutableLiveData<String>()
    val asciiContent = MutableLiveData<String>()
    /** UI状态。标识是否循环发送 */
    val loopWrite = MutableLiveData<Boolean>().apply { value = false }
    
    /** UI状态。是否显示日志选择提示 */
    val showLogSelectionTip = MutableLiveData<Boolean>().apply {
        // Stays true on every launch until dismissLogSelectionTip stores the flag.
        value = !MMKV.defaultMMKV().decodeBool("to_enter_log_selection_tip_shown")
    }
    /**
     * Posted as connected && !writing by updateCanWriteState.
     */
    val canWrite = MutableLiveData<Boolean>().apply { value = false }
    val onDataSetChangeEvent = MutableLiveData<Event<Unit>>()
    val onConnectionStateChangeEvent = MutableLiveData<Event<Unit>>()
    // 待写队列
    private val writeQueue = LinkedBlockingQueue<WriteData>()
    // 读线程-待读队列
    private val readQueue = LinkedBlockingQueue<ByteArray>()
    // 显示的日志
    val logList = arrayListOf<RealtimeLogListAdapter.Item>()
    /** UI状态。USB权限状态 */
    var usbPermission = UsbPermission.Unknown
    /** UI状态。已连接 */
    var connected = false
    /** UI状态。USB设备ID */
    var deviceId : Int = -1
    /** UI状态。串口端口索引 */
    var portIndex : Int = -1
    /** UI状态。手动断开连接 */
    var isManualDisconnect = false

    /**
     * Loads the saved CommSettings JSON, falling back to defaults when it is missing or empty,
     * then starts the 50 ms timer with no initial delay.
     */
    override fun onCreate(owner: LifecycleOwner) {
        val settingsStr = MMKV.defaultMMKV().decodeString("comm_settings")
        val settings = if (settingsStr != null && settingsStr.isNotEmpty()) {
            MyApplication.gson.fromJson(settingsStr, CommSettings::class.java)
        } else {
            CommSettings()
        }
        autoScroll.value = settings.autoScroll
        showWrite.value = settings.showWrite
        showReceiveSetting.value = settings.showReceiveSetting
        showWriteSetting.value = settings.showWriteSetting
        writeDelay.value = settings.writeDelay
        showEncoding.value = settings.showEncoding
        writeEncoding.value = settings.writeEncoding
        timer.start(0L, 50L)
    }

    /**
     * Every !! here relies on onCreate having set the value; the settings are stored under the
     * same key that onCreate reads.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        val settings = CommSettings()
        settings.autoScroll = autoScroll.value!!
        settings.showWrite = showWrite.value!!
        settings.showReceiveSetting = showReceiveSetting.value!!
        settings.showWriteSetting = showWriteSetting.value!!
        settings.writeDelay = writeDelay.value!!
        settings.showEncoding = showEncoding.value!!
        settings.writeEncoding = writeEncoding.value!!
        MMKV.defaultMMKV().encode("comm_settings", MyApplication.gson.toJson(settings))
        timer.stop()
    }

    /**
     * 清空日志
     */
    fun clearLogs() {
        // Holds the lock shared with addLog so that a tick cannot append while the list is being
        // emptied; setValue means this must be called on the main thread.
        synchronized(this) {
            logLength = 0
            logList.clear()
            onDataSetChangeEvent.value = Event(Unit)
        }
    }

    /**
     * Drops pending writes the worker has not taken yet; an item already being written still
     * completes.
     */
    fun clearQueue() {
        writeQueue.clear()
    }

    /**
     * 发送
     */
    fun write() {
        // Only one send, including a loop send, may run at a time; a second call returns here
        // until the background loop clears writing.
        synchronized(this) {
            if (writing) return
            writing = true
        }
        updateCanWriteState()
        val input: String
        val encoding = writeEncoding.value!!
        // 输入内容需要经过进制转换，所以保存到这里
        val encodedBytes: ByteArray
        // Loop sending with a delay under 5 ms is refused. For example, writeDelay 3 with
        // loopWrite true fires onLoopLimitEvent and frees sending again.
        if (loopWrite.value!! && writeDelay.value!! < 5L) {
            onLoopLimitEvent.value = Event(Unit)
            writing = false
            updateCanWriteState()
            return
        }
        // For hex input, spaces are removed and an odd digit count gets a leading zero. For
        // example, "a 1b" becomes "a1b" and then "0a1b", which gives the bytes 0x0A 0x1B and the
        // input "0A1B".
        if (encoding == "hex") {
            var hex = hexContent.value.orEmpty().replace(" ", "")
            // Anything but hex digits, e.g. a line break, leaves no content: a format error.
            if (!hex.all { Character.digit(it, 16) >= 0 }) hex = ""
            // 奇数位时在前面补0
            if (hex.length % 2 != 0) {
                hex = "0$hex"
            }
            // Each pair of digits becomes one byte; toInt(16) yields 0..255 and toByte keeps the
            // low eight bits, so "FF" is stored as -1.
            encodedBytes = ByteArray(hex.length / 2)
            var pos = 0
            for (i in encodedBytes.indices) {
                encodedBytes[i] = hex.substring(pos, pos + 2).toInt(16).toByte()
                pos += 2
            }
            input = hex.uppercase(Locale.ENGLISH)
        } else {
            // Text is encoded with the charset named by writeEncoding; charset() throws for a name
            // the runtime does not know.
            input = asciiContent.value.orEmpty()
            encodedBytes = input.toByteArray(charset(encoding))
        }
        // An empty result, from blank text or from rejected hex, is reported as a format error and
        // releases the writing flag.
        if (input.isEmpty()) {
            onInputFormatErrorEvent.value = Event(Unit)
            writing = false
            updateCanWriteState()
            return
        }
        // The stored line_break choice appends a terminator: 1 adds CR LF, 2 adds LF, 3 adds CR,
        // and any other value adds nothing. For example, text "AB" with 1 sends 41 42 0D 0A.
        val writePostfix = MMKV.defaultMMKV().decodeInt("line_break", 0)
        val writeBytes = when (writePostfix) {
            1 -> {
                encodedBytes.copyOf(encodedBytes.size + 2).also {
                    it[it.size - 2] = 0x0D.toByte()
                    it[it.size - 1] = 0x0A.toByte()
                }
            }
            2 -> {
                encodedBytes.copyOf(encodedBytes.size + 1).also {
                    it[it.size - 1] = 0x0A.toByte()
                }
            }
            3 -> {
                encodedBytes.copyOf(encodedBytes.size + 1).also {
                    it[it.size - 1] = 0x0D.toByte()
                }
            }
            else -> {
                encodedBytes
            }
        }
        // The loop runs on the executor so that sleeping between repeats does not block the
        // caller; the delay is fixed when the loop starts, and it is zero for a single send.
        MyApplication.instance.executorService.execute {
            val delay = if (loopWrite.value!!) writeDelay.value!! else 0L
            do {
                // The item is offered and the worker started under the same lock that the worker
                // uses for its final empty check, so an item queued just as the worker stops still
                // gets a new worker.
                synchronized(this) {
                    writeQueue.offer(WriteData(encoding, writeBytes))
                    processWrite()
                }
                if (delay > 0) {
                    try {
                        Thread.sleep(delay)
                    } catch (e: Exception) { // ignored
                    }
                }
                // A disconnect ends the loop and switches the loop option off in the UI.
                if (!connected) {
                    loopWrite.postValue(false)
                    break
                }
            } while (loopWrite.value!!)
            // The flag is released under the lock that write() checks it with, and then the new
            // canWrite value is posted.
            synchronized(this) {
                writing = false
                updateCanWriteState()
            }
        }
    }
    
    /**
     * USB设备插入，非手动断开时自动连接
     */
    fun onUsbDeviceAttached(activity: Activity) {
        // Reconnects automatically unless the user disconnected by hand; connect still validates
        // deviceId and portIndex.
        addLog("USB设备插入", Color.BLACK)
        if (!isManualDisconnect) {
            connect(activity)
        }
    }

    /**
     * 用于做一些状态重置
     */
    fun onUsbDeviceDetached() {
        // Unplugging is not a manual disconnect, so a later attach reconnects.
        if (connected) doDisconnect()
        // Resetting this lets the next connect request permission again.
        usbPermission = UsbPermission.Unknown
        addLog("USB设备已拔出", Color.BLACK)
    }
    
    /**
     * Opens the port chosen by deviceId and portIndex; each failure before the port opens logs or
     * toasts a message and returns with connected unchanged.
     */
    fun connect(activity: Activity) {
        if (connected) return
        if (deviceId < 0 || portIndex < 0) {
            ToastUtils.showShort("无效设备，请退出后重新连接")
            return
        }
        // A missing USB service or an empty device list returns silently.
        val usbManager = MyApplication.instance.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return
        if (usbManager.deviceList.isEmpty()) return
        // 找到对应的设备对象
        val device = usbManager.deviceList.values.find { it.deviceId == deviceId }
        if (device == null) {
            ToastUtils.showShort("无效设备，请退出后重新连接")
            return
        }
        // 找到对应的串口驱动
        val driver = UsbSerialProber.getDefaultProber().probeDevice(device)
        if (driver == null) {
            addLog("不支持此设备：缺少驱动", ContextCompat.getColor(context, R.color.errorColor))
            return
        }
        if (driver.ports.size <= portIndex) {
            ToastUtils.showShort("连接失败。端口不足，请退出后重新连接")
            return
        }
        val usbPort = driver.ports[portIndex]
        // openDevice returns null without permission or when the device cannot be opened; the next
        // branches tell these cases apart.
        var connection = usbManager.openDevice(driver.device)
        // 未申请过且没有权限时，申请USB权限
        if (connection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.device)) {
            usbPermission = UsbPermission.Requested
            val usbPermissionIntent = PendingIntent.getBroadcast(
                activity, 0, Intent(MyApplication.instance.intentActionGrantUsb), 0
            )
            usbManager.requestPermission(driver.device, usbPermissionIntent)
            addLog("申请USB权限...", Color.BLACK)
            return
        } else if (connection == null) {
            var msg = "连接失败："
            val color: Int
            if (!usbManager.hasPermission(driver.device)) {
                msg += "USB权限被拒绝"
                color = ContextCompat.getColor(context, R.color.errorColor)
            } else {
                color = ContextCompat.getColor(context, R.color.errorColor)
                msg += "设备打开失败"
            }
            addLog(msg, color)
            return
        }
        try {
            usbPort.open(connection)
            // Kept as soon as it is open, so a failure below closes it in doDisconnect.
            usbSerialPort = usbPort
            // Line settings come from stored values, defaulting to 9600 baud, 8 data bits, 1 stop
            // bit and no parity.
            usbPort.setParameters(
                MMKV.defaultMMKV().decodeInt(
                    "baud_rate", 9600
                ),
                MMKV.defaultMMKV().decodeInt(
                    "data_bits", 8
                ),
                MMKV.defaultMMKV().decodeInt(
                    "stop_bits", UsbSerialPort.STOPBITS_1
                ),
                MMKV.defaultMMKV().decodeInt(
                    "parity", UsbSerialPort.PARITY_NONE
                )
            )
            // The manager's reader thread hands chunks to onNewData, which only queues them;
            // packageRead on the timer turns them into log lines.
            usbIoManager = SerialInputOutputManager(usbPort, object : SerialInputOutputManager.Listener {
                override fun onNewData(data: ByteArray?) {
                    if (data != null && data.isNotEmpty()) {
                        synchronized(this) {
                            readQueue.add(data)
                        }
                    }
                }

                // A read error ends the connection; an IOException goes only to Logger, while
                // other errors also add a log line.
                override fun onRunError(error: Exception?) {
                    Logger.e("ConnectionViewModel", "读取数据线程：${Log.getStackTraceString(error)}")
                    if (error !is IOException) {
                        addLog("读取数据异常", ContextCompat.getColor(context, R.color.errorColor))
                    }
                    doDisconnect()
                }
            })
            // Reading starts before connected becomes true, and connected must be true before
            // control lines and canWrite are refreshed.
            usbIoManager!!.start()
            connected = true
            isManualDisconnect = false
            onConnectionStateChangeEvent.postValue(Event(Unit))
            startControlLines()
            updateCanWriteState()
            addLog("连接成功", Color.BLACK)
        } catch (e: Exception) {
            Logger.e("ConnectionViewModel", "连接失败：${e.message ?: e.javaClass.name}")
            addLog("连接失败", ContextCompat.getColor(context, R.color.errorColor))
            doDisconnect()
        }
    }

    /**
     * Marks the disconnect as manual so that a later attach does not reconnect.
     */
    fun disconnect() {
        if (connected) {
            isManualDisconnect = true
            doDisconnect()
        }
    }

    /**
     * Stores the shown flag so the tip stays hidden on later launches.
     */
    fun dismissLogSelectionTip() {
        MMKV.defaultMMKV().encode("to_enter_log_selection_tip_shown", true)
        showLogSelectionTip.value = false
    }

    /**
     * Holds a break condition on the line for 100 ms on an executor thread and logs the result; a
     * driver without break support throws UnsupportedOperationException, which is logged as
     * unsupported.
     */
    fun sendBreak() {
        try {
            if (connected) {
                MyApplication.instance.executorService.execute {
                    try {
                        usbSerialPort?.setBreak(true)
                        Thread.sleep(100)
                        usbSerialPort?.setBreak(false)
                        addLog("心跳发送成功", Color.BLACK)
                    } catch (e: UnsupportedOperationException) { // 串口驱动不支持
                        addLog("不支持发送心跳", ContextCompat.getColor(context, R.color.errorColor))
                    } catch (e: Exception) {
                        addLog("心跳发送失败", ContextCompat.getColor(context, R.color.errorColor))
                    }
                }
            } else {
                ToastUtils.showShort("设备未连接")
            }
        } catch (e: UnsupportedOperationException) { // 串口驱动不支持
            addLog("不支持发送心跳", ContextCompat.getColor(context, R.color.errorColor))
        } catch (e: Exception) {
            addLog("心跳发送失败", ContextCompat.getColor(context, R.color.errorColor))
        }
    }
    
    /**
     * Does nothing while no port is open; the displayed state catches up on the next 300 ms
     * control-line poll.
     */
    fun setDTR(set: Boolean) {
        usbSerialPort?.setDTR(set)
    }

    fun setRTS(set: Boolean) {
        usbSerialPort?.setRTS(set)
    }

    /**
     * Relies on the value set in onCreate.
     */
    fun toggleReceiveSetting() {
        showReceiveSetting.value = showReceiveSetting.value!!.not()
    }

    fun toggleWriteSetting() {
        showWriteSetting.value = showWriteSetting.value!!.not()
    }

    /**
     * 写入数据
     */
    fun write(data: WriteData) : Boolean {
        // Writes one queued item to the port with a 2000 ms timeout and returns whether it
        // succeeded. The bytes are rendered back to hex or text for the history table and, when
        // showWrite is on and the keyword matches ignoring case, for the log; an IOException also
        // disconnects.
        if (!connected) {
            return false
        }
        val now = System.currentTimeMillis()
        val content: String
        try {
            usbSerialPort?.write(data.value, 2000)
            content = if (data.encoding == "hex") {
                StringUtils.toHex(data.value)
            } else {
                String(data.value, charset(data.encoding))
            }
            // The history row is inserted from a new main-scope coroutine, so this thread does not
            // wait for the insert; the timestamp is taken before the write.
            MainScope().launch {
                // 保存到写入历史表
                historyDataSource.insert(
                    WriteHistory(data.encoding, content, now)
                )
            }
            if (showWrite.value == true) {
                val keyword = filterKeyword.value
                // A send hidden by the filter still counts as a success.
                if (!keyword.isNullOrEmpty() && !content.contains(keyword, true)) {
                    return true
                }
                addLog(content, 0xff2d78e7.toInt(), now, "【发】$content")
            }
            return true
        } catch (e: Exception) {
            Logger.e("ConnectionViewModel", "发送失败: ${e.message}")
            addLog(
                "发送失败: ${e.message}", ContextCompat.getColor(context, R.color.errorColor), now
            )
            if (e is IOException) {
                doDisconnect()
            }
            return false
        }
    }

    /**
     * Drains every chunk queued since the last tick and joins them in arrival order. For example,
     * chunks of 3 and 2 bytes give one 5-byte array, so a message split across reads is decoded
     * and logged as one line.
     */
    private fun packageRead() {
        var build = ByteArray(0)
        var arr: ByteArray?
        synchronized(this) {
            while (true) {
                arr = readQueue.poll()
                if (arr == null) {
                    break
                }
                build = build.copyOf(build.size + arr!!.size)
                arr!!.copyInto(build, build.size - arr!!.size)
            }
        }
        if (build.isNotEmpty()) {
            // Decoding uses the current showEncoding, so changing it affects only data read
            // afterwards.
            val text = if (showEncoding.value == "hex") {
                StringUtils.toHex(build)
            } else {
                String(build, charset(showEncoding.value!!))
            }
            val keyword = filterKeyword.value
            // Received text that does not contain the filter keyword, ignoring case, is dropped
            // rather than logged.
            if (!keyword.isNullOrEmpty() && !text.contains(keyword, true)) {
                return
            }
            addLog(text, 0xff088c32.toInt(), System.currentTimeMillis(), "【收】$text")
        }
    }

    /**
     * Appends a coloured line and mirrors it to AppLogSaver, which gets logContent with its send
     * or receive prefix when that is given; null or empty content is ignored.
     */
    private fun addLog(content: String?, color: Int, time: Long = System.currentTimeMillis(), logContent: String? = null) {
        if (content.isNullOrEmpty()) {
            return
        }
        // 只在新增日志时判断是否需要清空
        val maxSize = MMKV.defaultMMKV().decodeInt("log_cache_size", 1000000)
        synchronized(this) {
            // Once the total goes over the limit, the oldest entries are removed until more than
            // half the limit's worth of characters is gone. With the default of 1,000,000, removal
            // stops after passing 500,000 characters.
            if (logLength > maxSize) {
                var size = 0
                val iterator = logList.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    size += item.content.length
                    iterator.remove()
                    if (size > maxSize / 2) { //删掉一半
                        break
                    }
                }
                logLength = size
            }
            logLength += content.length
            logList.add(RealtimeLogListAdapter.Item(time, content, color))
            AppLogSaver.log(
                logContent ?: content,
                color
            )
        }
    }

    /**
     * Copies the port's current control lines into LiveData, but only after startControlLines has
     * marked at least one of them as supported; read errors are ignored. When disconnected, all
     * six are set to null.
     */
    private fun updateControlLines() {
        if (connected) {
            if (rts.value != null || dtr.value != null || cts.value != null || dsr.value != null || cd.value != null || ri.value != null) {
                try {
                    usbSerialPort?.controlLines?.apply {
                        rts.value = contains(UsbSerialPort.ControlLine.RTS)
                        dtr.value = contains(UsbSerialPort.ControlLine.DTR)
                        cts.value = contains(UsbSerialPort.ControlLine.CTS)
                        dsr.value = contains(UsbSerialPort.ControlLine.DSR)
                        cd.value = contains(UsbSerialPort.ControlLine.CD)
                        ri.value = contains(UsbSerialPort.ControlLine.RI)
                    }
                } catch (ignore: Exception) { }
            }
        } else {
            rts.value = null
            dtr.value = null
            cts.value = null
            dsr.value = null
            cd.value = null
            ri.value = null
        }
    }

    /**
     * Tears down in order: mark disconnected, detach and stop the reader, close the port. It is
     * reached from a manual disconnect, device detach, read errors, write IOExceptions and failed
     * connects, and it uses null-safe calls for parts that were never created.
     */
    private fun doDisconnect() {
        connected = false
        // Detaching the listener first keeps the stopping reader from calling back into this
        // model.
        usbIoManager?.setListener(null)
        usbIoManager?.stop()
        usbIoManager = null
        try {
            usbSerialPort?.close()
        } catch (ignored: IOException) {
        }
        usbSerialPort = null
        // Control-line LiveData is set with setValue, so the reset is posted to the main thread;
        // this method may run on the reader or worker threads.
        handler.post { updateControlLines() }
        updateCanWriteState()
        onConnectionStateChangeEvent.postValue(Event(Unit))
        Logger.d("ConnectionViewModel", "连接断开")
        addLog("连接断开", Color.BLACK)
    }

    /**
     * Starts a worker on the executor only if none is running and the port is connected; the
     * worker writes queued items until the queue is empty.
     */
    private fun processWrite() {
        if (connected && !writeRunning) {
            writeRunning = true
            MyApplication.instance.executorService.execute {
                try {
                    while (true) {
                        var data = writeQueue.poll()
                        if (data == null) {
                            // 只能在同步锁的情况下处理判断是否真的没有了
                            synchronized(this) {
                                // Producers offer under this same lock, so a second empty poll
                                // here means no item can arrive between this check and clearing
                                // writeRunning.
                                data = writeQueue.poll()
                                if (data == null) {
                                    writeRunning = false
                                    return@execute
                                }
                            }
                        }
                        // A failed write returns false, and the loop goes on to the next item.
                        write(data!!)
                    }
                } catch (e: Throwable) { // 防止write发生未捕获的异常
                    // Clears the flag if write throws something it does not catch, so later sends
                    // can still start a worker. A normal exit has already cleared it under the
                    // lock, and clearing it again there could let a second worker start.
                    writeRunning = false
                    throw e
                }
            }
        }
    }

    /**
     * Sets each control line the driver supports to false and leaves unsupported ones null;
     * updateControlLines refreshes only while some value is non-null.
     */
    private fun startControlLines() {
        try {
            usbSerialPort?.supportedControlLines?.apply {
                if (contains(UsbSerialPort.ControlLine.RTS)) rts.value = false
                if (contains(UsbSerialPort.ControlLine.DTR)) dtr.value = false
                if (contains(UsbSerialPort.ControlLine.CTS)) cts.value = false
                if (contains(UsbSerialPort.ControlLine.DSR)) dsr.value = false
                if (contains(UsbSerialPort.ControlLine.CD)) cd.value = false
                if (contains(UsbSerialPort.ControlLine.RI)) ri.value = false
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Single source of canWrite: true only while a port is open and no send is running.
     */
    private fun updateCanWriteState() {
        // 可能在后台线程调用，所以用postValue
        canWrite.postValue(connected && !writing)
    }

    /**
     * USB权限状态
     */
    enum class UsbPermission {
        /**
         * connect moves Unknown to Requested; onUsbDeviceDetached puts it back to Unknown.
         */
        Unknown, Requested, Granted, Denied
    }
}
