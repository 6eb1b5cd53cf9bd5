/*
 * Runs one USB serial session for a connection screen: it opens the chosen port, reads incoming
 * bytes into readable log lines, and sends user-typed hex or text, once or in a loop. Incoming
 * chunks go from the serial IO manager's thread into readDataQueue. ReadHandler drains that queue
 * on its own HandlerThread and groups chunks into packages by the split delay; packageRead then
 * decodes each package into logList. Outgoing data is queued in writeQueue and drained on the app
 * executor, where write(data) performs each transfer. A 50 ms timer throttles list refreshes and
 * control-line polling, and onCreate must run before connect so the read thread and settings
 * exist.
 */
package com.torberio.usbd.ui.connection

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.SystemClock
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
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialPort.ControlLine
import com.hoho.android.usbserial.driver.UsbSerialProber
import com.hoho.android.usbserial.util.SerialInputOutputManager
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity
import com.torberio.usbd.entity.UsbCommSettings
import com.torberio.usbd.entity.UsbWriteData
import com.torberio.usbd.model.UsbGlobalLogSaver
import com.torberio.usbd.ui.devices.UsbDevicesViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBusException
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue

/**
 * Lifecycle callbacks load and persist settings and own the timer and read thread; deviceId and
 * portIndex must be assigned before connect is called.
 */
class UsbConnectionViewModel : BaseViewModel() {
    /**
     * connect requests USB permission only while the state is Unknown; onUsbDeviceDetached resets
     * it to Unknown.
     */
    enum class UsbPermission {
        Unknown,// 未知
        Requested,// 已经请求
        Granted,// 允许
        Denied,// 拒绝
    }

    // 用于绑定控制线数据
    val rts = MutableLiveData<Boolean>()
    /**
     * Supported lines start at false and unsupported ones stay null; null on all six means nothing
     * is polled, and a disconnect sets every one back to null.
     */
    val dtr = MutableLiveData<Boolean>()
    val cts = MutableLiveData<Boolean>()
    val dsr = MutableLiveData<Boolean>()
    val cd = MutableLiveData<Boolean>()
    val ri = MutableLiveData<Boolean>()
    // 暂停展示
    val pause = MutableLiveData(false)
    // 展示接收设置界面
    val showReceiveSetting = MutableLiveData<Boolean>()
    // 展示发送设置界面
    val showWriteSetting = MutableLiveData<Boolean>()
    // 展示时间戳
    val showTimestamp = MutableLiveData<Boolean>()
    // 自动滚动
    val autoScroll = MutableLiveData<Boolean>()
    // 展示发出的消息
    val showWrite = MutableLiveData<Boolean>()
    // 发送延迟
    val writeDelay = MutableLiveData<String>()
    // 分割延迟
    val splitDelay = MutableLiveData<String>()
    // 接收展示编码
    var showEncoding = MutableLiveData<String>()
    // 发送编码
    var writeEncoding = MutableLiveData<String>()
    // 数据过滤关键词
    val filterKeyword = MutableLiveData<String>()
    // 用于像activity发送事件
    val onLoopLimitEvent = MutableLiveData<Event<Unit>>()
    val onInputFormatErrorEvent = MutableLiveData<Event<Unit>>()
    /**
     * write reads hexContent when the write encoding is "hex", and asciiContent otherwise.
     */
    val hexContent = MutableLiveData<String>()
    val asciiContent = MutableLiveData<String>()
    /**
     * Checked after every pass of the send loop; it is cleared when the device disconnects during
     * a loop.
     */
    val loopWrite = MutableLiveData(false)
    // 是否显示进入日志选择页面的提示
    val showLogSelectionTip = MutableLiveData(!MyApp.getMMKV().decodeBool("to_enter_log_selection_tip_shown"))
    // 用于控制发送按钮可用状态
    val canWrite = MutableLiveData(false)
    // 数据集变化
    val onDataSetChangeEvent = MutableLiveData<Event<Unit>>()
    /**
     * Posted after a successful connect and after every doDisconnect.
     */
    val onConnectionStateChangeEvent = MutableLiveData<Event<Unit>>()
    /**
     * Set to Requested when a permission request is sent, so a later connect attempt that still
     * cannot open the device reports a failure instead of asking again.
     */
    var usbPermission: UsbPermission = UsbPermission.Unknown
    /**
     * Set by disconnect() and cleared by a successful connect; onUsbDeviceAttached reconnects only
     * while it is false.
     */
    var isManualDisconnect = false
    // 已连接
    var connected = false
    /**
     * Null whenever there is no open session; doDisconnect closes it and clears it.
     */
    private var usbSerialPort: UsbSerialPort? = null
    private var usbIoManager: SerialInputOutputManager? = null
    // 待发送队列
    private val writeQueue = LinkedBlockingQueue<UsbWriteData>()
    /**
     * Filled by onNewData on the IO manager's thread and drained only by ReadHandler; readLock and
     * readRunning together keep at most one drain message pending.
     */
    private val readDataQueue = LinkedBlockingQueue<ReadData>()
    // 等待拼包接收的数据
    private val waitPackageList = ArrayList<ByteArray>()
    /**
     * Guarded by synchronized(this) in addLog and clearLogs.
     */
    val logList = ArrayList<UsbRealtimeLogListAdapter.Item>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Volatile because the drain task on the executor clears it while write() checks it on another
     * thread.
     */
    @Volatile
    private var writeRunning = false// 发送任务已开启
    private var readRunning = false// 读取任务已开启
    // 上次接收的时间
    private var lastReceiveTime = 0L
    // 正在发送
    private var writing = false
    /**
     * deviceId must match a UsbManager device id, and portIndex is an index into the driver's
     * ports; both are -1 until assigned.
     */
    var deviceId = -1
    var portIndex = -1
    private val readLock = Any()
    private val writeLock = Any()
    private var readHandlerThread: HandlerThread? = null
    private var readHandler: ReadHandler? = null
    /**
     * Sum of the content lengths of every item in logList, used by addLog to trim the list.
     */
    private var logLength = 0
    private val historyDataSource = UsbDataSourceManager.getWriteHistoryDataSource(MyApp.instance)
    private var timeCount = 0// 定时器时间统计

    // 计时策略（降低刷新频率），一个Count为50ms。
    // 当count % 6 == 0时发送onDataSetChangeEvent - 每300ms
    // 当count % 6 == 0时更新ControlLines - 每300ms
    private val timer = object : AbstractTimer(false) {
        // Because timeCount increases on every tick, refreshes fire on ticks 0, 6, 12 and so on;
        // updateControlLines is posted to the main looper because it uses LiveData setValue.
        override fun onTick() {
            if (isRunning) {
                if (pause.value != true && timeCount % 6 == 0) {
                    onDataSetChangeEvent.postValue(Event(Unit))
                }
                if (timeCount % 6 == 0 && connected) {
                    handler.post {
                        updateControlLines()
                    }
                }
            }
            timeCount++
        }
    }

    /**
     * Missing or empty stored settings fall back to a default UsbCommSettings, so the nine fields
     * onDestroy reads with !! have values.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // 提取上次的配置
        val settingsJson = MyApp.getMMKV().decodeString("comm_settings")
        val settings = if (settingsJson.isNullOrEmpty()) {
            UsbCommSettings()
        } else {
            MyApp.gson.fromJson(settingsJson, UsbCommSettings::class.java)
        }
        autoScroll.value = settings.autoScroll
        showWrite.value = settings.showWrite
        showReceiveSetting.value = settings.showReceiveSetting
        showWriteSetting.value = settings.showWriteSetting
        writeDelay.value = settings.writeDelay
        splitDelay.value = settings.splitDelay
        showEncoding.value = settings.showEncoding
        writeEncoding.value = settings.writeEncoding
        showTimestamp.value = settings.showTimestamp
        // 启动计时器
        timer.start(0, 50)
        // The read thread must exist before any data arrives; onNewData skips the message when
        // readHandler is still null.
        readHandlerThread = HandlerThread("read_data")
        readHandlerThread!!.start()
        readHandler = ReadHandler(readHandlerThread!!.looper)
    }

    /**
     * Saves the same nine fields that onCreate loaded, then stops the timer; quitting the read
     * thread ends any further package processing.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        // 持久化配置
        val settings = UsbCommSettings()
        settings.autoScroll = autoScroll.value!!
        settings.showWrite = showWrite.value!!
        settings.showReceiveSetting = showReceiveSetting.value!!
        settings.showWriteSetting = showWriteSetting.value!!
        settings.writeDelay = writeDelay.value!!
        settings.splitDelay = splitDelay.value!!
        settings.showEncoding = showEncoding.value!!
        settings.writeEncoding = writeEncoding.value!!
        settings.showTimestamp = showTimestamp.value!!
        MyApp.getMMKV().encode("comm_settings", MyApp.gson.toJson(settings))
        timer.stop()
        readHandlerThread?.quit()
        readHandlerThread = null
    }

    /**
     * Runs the connect steps in order: validate the ids, find the device, probe a driver, get a
     * connection or permission, then open the port and start IO. Each failure returns early with a
     * toast or log line.
     */
    fun connect(activity: Activity) {
        if (connected) return
        if (deviceId < 0 || portIndex < 0) {
            ToastUtils.showShort("无效设备，请退出后重新连接")
            return
        }
        val usbManager = MyApp.instance.getSystemService(Context.USB_SERVICE) as? UsbManager
            ?: return
        if (usbManager.deviceList.isEmpty()) return
        val device = usbManager.deviceList.values.firstOrNull { it.deviceId == deviceId }
        if (device == null) {
            ToastUtils.showShort("无效设备，请退出后重新连接")
            return
        }
        // A prober stored by the devices screen takes precedence over the library's default
        // prober.
        val prober = UsbDevicesViewModel.serialProber ?: UsbSerialProber.getDefaultProber()
        val driver = prober.probeDevice(device)
        if (driver == null) {
            addLog("不支持此设备：缺少驱动", ContextCompat.getColor(context, R.color.errorColor))
            return
        }
        // For example, a driver with 2 ports and portIndex 2 fails here, because only indices 0
        // and 1 exist.
        if (driver.ports.size <= portIndex) {
            ToastUtils.showShort("连接失败。端口不足，请退出后重新连接")
            return
        }
        val port = driver.ports[portIndex]
        // openDevice returns null without permission; the first attempt then requests permission
        // and returns, and any later attempt falls through to report either a denial or an open
        // failure.
        var connection = usbManager.openDevice(driver.device)
        if (connection == null && usbPermission == UsbPermission.Unknown && !usbManager.hasPermission(driver.device)) {
            usbPermission = UsbPermission.Requested
            // From Android 12 the mutability must be given; the system fills in the grant extras.
            val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            val usbPermissionIntent = PendingIntent.getBroadcast(activity, 0, Intent(MyApp.instance.intentActionGrantUsb), flags)
            usbManager.requestPermission(driver.device, usbPermissionIntent)
            addLog("申请USB权限...", Color.BLACK)
            return
        }
        if (connection == null) {
            if (!usbManager.hasPermission(driver.device)) {
                // 用户拒绝了权限
                addLog("连接失败：USB权限被拒绝", ContextCompat.getColor(context, R.color.errorColor))
            } else {
                addLog("连接失败：设备打开失败", ContextCompat.getColor(context, R.color.errorColor))
            }
            return
        }
        try {
            port.open(connection)
            // Falls back to 9600 baud, 8 data bits, 1 stop bit and parity 0 when nothing is
            // stored.
            port.setParameters(MyApp.getMMKV().decodeInt("baud_rate", 9600), MyApp.getMMKV().decodeInt("data_bits", 8),
                MyApp.getMMKV().decodeInt("stop_bits", 1), MyApp.getMMKV().decodeInt("parity", 0))
            usbSerialPort = port
            // This listener is the only path from the port to the read pipeline; any run error
            // ends the session.
            usbIoManager = SerialInputOutputManager(port, object : SerialInputOutputManager.Listener {
                override fun onRunError(e: Exception?) {
                    Logger.e(
                        "ConnectionViewModel",
                        "读取数据线程：${Log.getStackTraceString(e)}"
                    )
                    // IOException details go only to Logger; other errors also add a line to the
                    // on-screen log.
                    if (e !is IOException) {
                        addLog("读取数据异常", ContextCompat.getColor(context, R.color.errorColor))
                    }
                    doDisconnect()
                }

                override fun onNewData(data: ByteArray?) {
                    if (data == null || data.isEmpty()) return
                    // The enqueue and the readRunning check share readLock with ReadHandler's
                    // final empty poll, so a chunk added just as the handler stops still gets a
                    // new drain message.
                    synchronized(readLock) {
                        readDataQueue.add(ReadData(data, System.currentTimeMillis()))
                        if (!readRunning) {
                            readRunning = true
                            readHandler?.let { it.sendMessage(it.obtainMessage()) }
                        }
                    }
                }
            })
            usbIoManager!!.start()
            // connected becomes true only after the IO manager has started; if any earlier step
            // throws, the catch closes whatever was opened.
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
     * Reports state with postValue and post, so it can run from the IO thread, an executor thread
     * or the main thread.
     */
    private fun doDisconnect() {
        connected = false
        // The listener is removed before stopping, so no callback such as onRunError calls back
        // into this method while the IO manager shuts down.
        usbIoManager?.setListener(null)
        usbIoManager?.stop()
        usbIoManager = null
        try {
            usbSerialPort?.close()
        } catch (e: IOException) {
            // 忽略
        }
        usbSerialPort = null
        // With connected now false, this resets all six control lines to null on the main thread.
        handler.post { updateControlLines() }
        updateCanWriteState()
        onConnectionStateChangeEvent.postValue(Event(Unit))
        Logger.d("ConnectionViewModel", "连接断开")
        addLog("连接断开", Color.BLACK)
    }

    fun disconnect() {
        if (connected) {
            isManualDisconnect = true
            doDisconnect()
        }
    }

    /**
     * Reconnects automatically after an unplug, but not after the user disconnected by hand.
     */
    fun onUsbDeviceAttached(activity: Activity) {
        addLog("USB设备插入", Color.BLACK)
        if (!isManualDisconnect) {
            connect(activity)
        }
    }

    fun onUsbDeviceDetached() {
        // 拔出不算手动断开，再插入时重连
        if (connected) doDisconnect()
        usbPermission = UsbPermission.Unknown
        addLog("USB设备已拔出", Color.BLACK)
    }

    fun toggleReceiveSetting() {
        showReceiveSetting.value = !showReceiveSetting.value!!
    }

    fun toggleWriteSetting() {
        showWriteSetting.value = !showWriteSetting.value!!
    }

    fun setDTR(enabled: Boolean) {
        usbSerialPort?.setDTR(enabled)
    }

    fun setRTS(enabled: Boolean) {
        usbSerialPort?.setRTS(enabled)
    }

    /**
     * Uses setValue, so it relies on connect being called on the main thread.
     */
    private fun startControlLines() {
        try {
            val controlLines = usbSerialPort!!.supportedControlLines
            if (controlLines.contains(ControlLine.RTS)) rts.value = false
            if (controlLines.contains(ControlLine.DTR)) dtr.value = false
            if (controlLines.contains(ControlLine.CTS)) cts.value = false
            if (controlLines.contains(ControlLine.DSR)) dsr.value = false
            if (controlLines.contains(ControlLine.CD)) cd.value = false
            if (controlLines.contains(ControlLine.RI)) ri.value = false
        } catch (e: Exception) {
            // 忽略
        }
    }

    private fun updateCanWriteState() {
        canWrite.postValue(connected && !writing)
    }

    /**
     * Polling stops entirely while all six lines are null; one successful poll then sets all six
     * from the port's current state. Errors such as a port closed between checks are ignored.
     */
    private fun updateControlLines() {
        if (connected) {
            if (rts.value != null || dtr.value != null || cts.value != null
                || dsr.value != null || cd.value != null || ri.value != null
            ) {
                try {
                    val controlLines = usbSerialPort!!.controlLines
                    rts.value = controlLines.contains(ControlLine.RTS)
                    dtr.value = controlLines.contains(ControlLine.DTR)
                    cts.value = controlLines.contains(ControlLine.CTS)
                    dsr.value = controlLines.contains(ControlLine.DSR)
                    cd.value = controlLines.contains(ControlLine.CD)
                    ri.value = controlLines.contains(ControlLine.RI)
                } catch (e: Exception) {
                    // 忽略
                }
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
     * The drain loop polls without the lock first; an empty result is re-checked under writeLock
     * before writeRunning is cleared. Because write() offers and calls this method under the same
     * lock, a new item is either seen by the running loop or starts a fresh one.
     */
    private fun processWrite() {
        if (connected && !writeRunning) {
            writeRunning = true
            MyApp.instance.executor.execute {
                try {
                    while (true) {
                        var writeData = writeQueue.poll()
                        if (writeData == null) {
                            synchronized(writeLock) {
                                writeData = writeQueue.poll()
                                if (writeData == null) {
                                    // 真的全部发送完了
                                    writeRunning = false
                                    return@execute
                                }
                            }
                        }
                        write(writeData!!)
                    }
                } catch (e: Throwable) {
                    // Clears the flag on a failure so a later processWrite can start a new drain
                    // task.
                    writeRunning = false
                    throw e
                }
            }
        }
    }

    /**
     * Concatenates every waiting chunk in arrival order; for example, [01 02] and [03] become one
     * 3-byte package. The package is decoded as hex when showEncoding is "hex", and otherwise with
     * the charset named by showEncoding.
     */
    private fun packageRead() {
        val list = ArrayList(waitPackageList)
        waitPackageList.clear()
        var data = ByteArray(0)
        while (list.isNotEmpty()) {
            val bytes = list.removeAt(0)
            data = data.copyOf(data.size + bytes.size).apply {
                bytes.copyInto(this, data.size)
            }
        }
        if (data.isNotEmpty()) {
            val msg = if (showEncoding.value == "hex") {
                StringUtils.toHex(data)
            } else {
                String(data, Charset.forName(showEncoding.value!!))
            }
            // The keyword matches case-insensitively; a package that does not contain it is
            // dropped from both the screen and the saved log.
            filterKeyword.value?.let {
                if (it.isNotEmpty() && !msg.contains(it, true)) return
            }
            // The saved copy gets the receive prefix, while the on-screen line shows only the
            // decoded text.
            addLog(msg, 0xFF088C32.toInt(), saveLog = "【收】$msg")
        }
    }

    /**
     * Builds one payload from the current input, then sends it on the executor, either once or
     * repeatedly with the loop delay between passes. The writing flag stays set until that task
     * ends.
     */
    fun write() {
        synchronized(writeLock) {
            if (writing) return
            writing = true
        }
        updateCanWriteState()
        // Read before the loop check, so with looping on a delay of "3" is rejected by the check
        // below, while "5" or more is accepted.
        val loopDelay = if (writeDelay.value.isNullOrEmpty()) 0L else writeDelay.value!!.toLong()
        val encoding = writeEncoding.value!!
        if (loopWrite.value!! && loopDelay < 5) {// 循环无延迟，必须警告
            onLoopLimitEvent.value = Event(Unit)
            writing = false
            updateCanWriteState()
            return
        }
        val msg: String
        var bytes: ByteArray = byteArrayOf()
        if (encoding == "hex") {
            var hex = hexContent.value?.replace(" ", "") ?: ""
            // Anything but hex digits, e.g. a line break, leaves no content: a format error.
            if (!hex.all { Character.digit(it, 16) >= 0 }) hex = ""
            // Odd-length input gets a leading zero: "ABC" becomes "0ABC", which gives bytes 0x0A
            // and 0xBC.
            if (hex.length % 2 != 0) hex = "0$hex"
            val b = ByteArray(hex.length / 2)
            for (i in b.indices) {
                val subStr = hex.substring(i * 2, i * 2 + 2)
                b[i] = subStr.toInt(16).toByte()
            }
            bytes = b
            msg = hex.uppercase(Locale.ENGLISH)
        } else {
            msg = asciiContent.value ?: ""
            bytes = msg.toByteArray(Charset.forName(encoding))
        }
        // Empty text, or hex input cleared as invalid, raises the format error and ends the
        // session before anything is queued.
        if (msg.isEmpty()) {// 内容为空
            onInputFormatErrorEvent.value = Event(Unit)
            writing = false
            updateCanWriteState()
            return
        }
        // Value 1 appends CR LF, 2 appends LF, 3 appends CR, and any other value appends nothing.
        // The bytes are added after msg was built, so msg never includes them.
        val lineBreak = MyApp.getMMKV().decodeInt("line_break", 0)
        when (lineBreak) {
            1 -> bytes += byteArrayOf(0x0D, 0x0A)
            2 -> bytes += byteArrayOf(0x0A)
            3 -> bytes += byteArrayOf(0x0D)
        }
        MyApp.instance.executor.execute {
            var loopDelay = loopDelay
            // A single send ignores the configured delay, so the do-while makes exactly one pass.
            if (!loopWrite.value!!) loopDelay = 0
            do {
                // This takes writeLock, under which the write loop re-polls before it ends.
                synchronized(writeLock) {
                    writeQueue.offer(UsbWriteData(encoding, bytes))
                    processWrite()
                }
                if (loopDelay > 0) {
                    try {
                        Thread.sleep(loopDelay)
                    } catch (ignored: Exception) {
                    }
                }
                // 是否断开了
                if (!connected) {
                    loopWrite.postValue(false)
                    break
                }
            } while (loopWrite.value!!)
            // Clearing writing under writeLock pairs with the check at the start of write().
            synchronized(writeLock) {
                writing = false
                updateCanWriteState()
            }
        }
    }

    /**
     * Sends one queued item with a 2000 ms timeout. It returns false when not connected or when
     * sending throws, and an IOException also ends the session.
     */
    fun write(data: UsbWriteData): Boolean {
        if (!connected) return false
        val time = System.currentTimeMillis()
        try {
            usbSerialPort?.write(data.value, 2000)
            // The displayed text is rebuilt from the sent bytes, so it includes any appended line
            // break.
            val content = if (data.encoding == "hex") StringUtils.toHex(data.value)
            else String(data.value, Charset.forName(data.encoding))
            // 保存到历史记录
            MainScope().launch {
                historyDataSource.insert(UsbWriteHistoryEntity(data.encoding, content, time))
            }
            if (showWrite.value == true) {
                filterKeyword.value?.let {
                    // A keyword mismatch only hides the line: the data was sent, so the method
                    // still returns true.
                    if (it.isNotEmpty() && !content.contains(it, true)) return true
                }
                addLog(content, 0xFF2D78E7.toInt(), time, "【发】$content")
            }
            return true
        } catch (e: Exception) {
            Logger.e("ConnectionViewModel", "发送失败: ${e.message}")
            addLog("发送失败: ${e.message}", ContextCompat.getColor(context, R.color.errorColor), time)
            if (e is IOException) {
                doDisconnect()
            }
        }
        return false
    }

    /**
     * The break condition is held for 100 ms on an executor thread. Drivers that reject break get
     * a distinct message from other failures.
     */
    fun sendBreak() = MyApp.instance.executor.execute {
        var errorState = false
        var errorMsg: String? = null
        try {
            if (connected) {
                // 发送break信号，模拟心跳
                usbSerialPort?.setBreak(true)
                Thread.sleep(100)
                usbSerialPort?.setBreak(false)
                addLog("心跳发送成功", Color.BLACK)
            } else {
                ToastUtils.showShort("设备未连接")
            }
        } catch (e: UnsupportedOperationException) {
            errorState = true
            errorMsg = "不支持发送心跳"
        } catch (e: Exception) {
            errorState = true
            errorMsg = "心跳发送失败"
        }
        if (errorState) {
            addLog(errorMsg!!, ContextCompat.getColor(context, R.color.errorColor))
        }
    }

    /**
     * When the total is already above the cap (by default 1,000,000 characters), the oldest items
     * are removed until more than half the cap is gone. For example, with a cap of 1000 and a
     * total of 1010, removing 510 leaves 500, and the new line is then added. The check runs
     * before the add, so the total can exceed the cap by one line.
     */
    private fun addLog(realtimeLog: String?, color: Int, time: Long = System.currentTimeMillis(), saveLog: String? = null) {
        if (realtimeLog.isNullOrEmpty()) return
        val cacheSize = MyApp.getMMKV().decodeInt("log_cache_size", 1000000)
        synchronized(this) {
            if (logLength > cacheSize) {
                // 删除一半以下数据
                var len = 0
                val iterator = logList.iterator()
                while (iterator.hasNext()) {
                    len += iterator.next().content.length
                    iterator.remove()
                    if (len > cacheSize / 2) break
                }
                logLength -= len
            }
            logLength += realtimeLog.length
            logList.add(UsbRealtimeLogListAdapter.Item(time, realtimeLog, color))
            // saveLog, when given, replaces the on-screen text in the saved log, which is how sent
            // and received lines get their prefixes there.
            UsbGlobalLogSaver.log(saveLog ?: realtimeLog, color)
        }
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    fun clearLogs() {
        synchronized(this) {
            logLength = 0
            logList.clear()
            onDataSetChangeEvent.value = Event(Unit)
        }
    }

    /**
     * Drops only items not yet sent; a running loop keeps offering new copies.
     */
    fun clearQueue() {
        writeQueue.clear()
    }

    /**
     * Writes the same key that showLogSelectionTip reads at construction, so the tip stays hidden
     * in later sessions.
     */
    fun dismissLogSelectionTip() {
        MyApp.getMMKV().encode("to_enter_log_selection_tip_shown", true)
        showLogSelectionTip.value = false
    }

    /**
     * equals and hashCode compare the array contents, because a data class would otherwise compare
     * ByteArray fields by reference.
     */
    private data class ReadData(
        val bytes: ByteArray,
        val time: Long,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReadData) return false
            if (!bytes.contentEquals(other.bytes)) return false
            return time == other.time
        }

        override fun hashCode(): Int {
            return 31 * bytes.contentHashCode() + time.hashCode()
        }
    }

    /**
     * Runs only on the read thread, and is the only place that calls packageRead or changes
     * waitPackageList and lastReceiveTime.
     */
    private inner class ReadHandler(looper: Looper) : Handler(looper) {
        /**
         * splitDelay is parsed from the live setting on every message; an empty setting means 0.
         */
        override fun handleMessage(msg: Message) {
            val splitDelay: Long = if (this@UsbConnectionViewModel.splitDelay.value.isNullOrEmpty()) 0
            else this@UsbConnectionViewModel.splitDelay.value!!.toLong()
            // 是否已通过消息继续读取
            var post = false
            try {
                val startTime = SystemClock.uptimeMillis()
                while (true) {
                    // The lock-free poll is re-checked under readLock before readRunning is
                    // cleared, which matches the enqueue side in onNewData.
                    var data = readDataQueue.poll()
                    if (data == null) {
                        synchronized(readLock) {
                            data = readDataQueue.poll()
                            if (data == null) {
                                readRunning = false
                                // 距上次接收已超过分包间隔，打包输出
                                if (System.currentTimeMillis() - lastReceiveTime >= splitDelay) {
                                    packageRead()
                                }
                                return
                            }
                        }
                    }
                    lastReceiveTime = data!!.time
                    val time = System.currentTimeMillis()
                    // This tests the age of the current chunk, not the gap since the previous one.
                    // With splitDelay 20, a chunk received at 100 and handled at 105 is 5 ms old
                    // and joins the pending package. With splitDelay 0, every chunk flushes what
                    // came before, so each chunk appears as its own line.
                    if (time - data!!.time >= splitDelay) {// 超过分包间隔，先输出之前等待的数据
                        packageRead()
                    }
                    // 将当前读取到的数据放入待打包队列中
                    waitPackageList.add(data!!.bytes)
                    // 防止数据持续输入，线程一直在读取，导致无法打包，做一个防卡顿防护
                    val useTime = SystemClock.uptimeMillis() - startTime
                    // Posting a continuation lets other messages on this looper run between long
                    // bursts.
                    if (useTime >= 10) {// 超过10ms，结束本次处理，通过消息继续读取
                        post = sendMessage(obtainMessage())
                        if (!post) throw EventBusException("Could not send handler message")
                        break
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            } finally {
                // readRunning stays true only when a continuation message was actually posted.
                readRunning = post
                // While bytes wait to be packaged, this posts another pass. The pass keeps
                // re-checking until the gap has elapsed, and then packageRead flushes them.
                if (waitPackageList.isNotEmpty()) {
                    sendMessage(obtainMessage())
                }
            }
        }
    }
}
