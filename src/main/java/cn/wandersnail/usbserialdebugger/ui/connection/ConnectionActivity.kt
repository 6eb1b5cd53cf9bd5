/*
 * Hosts the live session with one USB serial port, picked by the device and port numbers passed in
 * the launching intent, and binds its screen to ConnectionViewModel. Connection, logging and
 * writing happen in the view model; this activity turns clicks, menu items, USB broadcasts and
 * EventBus messages into view-model calls, and turns view-model LiveData into panel animations,
 * enabled states, menu titles and list refreshes. Exporting and sharing the log write files on an
 * IO thread and report back on the UI thread. An interstitial ad may be requested around these
 * actions, and back navigation is held while it loads.
 */
package cn.wandersnail.usbserialdebugger.ui.connection

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Environment
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.util.StringUtils
import cn.wandersnail.commons.util.SysShareUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.entity.EventObserver
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.ConnectionActivityBinding
import cn.wandersnail.usbserialdebugger.entity.ActionEvent
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.ui.BaseBindingActivity
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionViewModel.UsbPermission
import cn.wandersnail.usbserialdebugger.ui.dialog.SelectableTextDialog
import cn.wandersnail.usbserialdebugger.ui.fast.FastSendActivity
import cn.wandersnail.usbserialdebugger.ui.file.SendFileActivity
import cn.wandersnail.usbserialdebugger.ui.his.HistoryActivity
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class ConnectionActivity : BaseBindingActivity<ConnectionViewModel, ConnectionActivityBinding>() {
    /**
     * Lazily built so the dialogs are only created when first shown.
     */
    private val selectableTextDialog by lazy { SelectableTextDialog(this) }
    private val loadDialog by lazy { LoadDialog(this) }
    override fun getLayoutId() = R.layout.connection_activity
    /**
     * The loaded interstitial; while it is non-null, showInstlAd will not request another one.
     */
    private var instlAd: InstlAd? = null
    private var loadingInstlAd = false
    /**
     * Set when an ad is wanted; it is consumed by showInstlAd either right away (export) or on the
     * next onResume (share, after returning from the share sheet).
     */
    private var waitingAdShow = false
    override fun getViewModelClass(): Class<ConnectionViewModel> {
        return ConnectionViewModel::class.java
    }

    /**
     * Cleared while an interstitial is loading and set again once it shows, fails, is clicked or
     * is dismissed; it only affects the not-connected back path.
     */
    private var canBack = true

    override fun onBackPressed() {
        // With a live connection, back needs a confirmation, and canBack is not consulted on this
        // path.
        if (viewModel.connected) {
            DefaultAlertDialog(this)
                .setMessage("确定断开连接并退出吗？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) {
                    @Suppress("DEPRECATION")
                    super.onBackPressed()
                }
                .show()
        } else if (canBack) {
            // A plain String event goes to EventBus subscribers of String type; it is only posted
            // on this not-connected path.
            EventBus.getDefault().post("cn.wandersnail.spptool.ACTION_ON_DEVICE_ACTIVITY_DESTROYED")
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        // Registered before the extras check, so the unregisterReceiver in onDestroy still has a
        // matching registration when the activity finishes early.
        registerReceiver(receiver, IntentFilter().apply {
            addAction(MyApplication.instance.intentActionGrantUsb)
            addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
            addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        })
        // Both extras default to -1, so a launch without them finishes the activity at once.
        val deviceId = intent.getIntExtra("device_id", -1)
        val portIndex = intent.getIntExtra("port_index", -1)
        if (deviceId < 0 || portIndex < 0) {
            finish()
            return
        }
        viewModel.deviceId = deviceId
        viewModel.portIndex = portIndex
        setSupportActionBar(binding.toolbar)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val params = binding.realtimeLayout.layoutParams as ConstraintLayout.LayoutParams
        // A zero measure spec is UNSPECIFIED, so this yields the panel's natural height before
        // layout, used as the fully shown margin.
        binding.settingReceive.measure(0, 0)
        val settingReceiveHeight = binding.settingReceive.measuredHeight
        viewModel.showReceiveSetting.observe(this, { show ->
            val margin = params.topMargin
            // The receive panel is shown by pushing the log area down: topMargin 0 is hidden and
            // settingReceiveHeight is shown. Any other margin means an animation is running and
            // the toggle is ignored; e.g. with height 120, a margin of 60 skips the request.
            when {
                show && margin == settingReceiveHeight -> {
                    //正处于显示状态
                }
                !show && margin == 0 -> {
                    //正处于隐藏状态
                }
                margin != 0 && margin != settingReceiveHeight -> {
                    //正处于动画过程中
                }
                else -> {
                    //从完全显示或完全隐藏开始切换
                    Utils.startAnimator(margin, if (show) settingReceiveHeight else 0) {
                        params.topMargin = it
                        binding.realtimeLayout.layoutParams = params
                    }
                }
            }
        })
        val settingWriteParams = binding.layoutWriteSettings.layoutParams as RelativeLayout.LayoutParams
        binding.layoutWriteSettings.measure(0, 0)
        val settingWriteHeight = binding.layoutWriteSettings.measuredHeight
        viewModel.showWriteSetting.observe(this, { show ->
            val bottomMargin = settingWriteParams.bottomMargin
            // The write panel hides by sliding below the bottom edge: bottomMargin 0 is shown and
            // -settingWriteHeight is hidden, with the same three cases as the receive panel.
            when {
                show && bottomMargin == 0 -> { }
                !show && bottomMargin == -settingWriteHeight -> { }
                bottomMargin != 0 && bottomMargin != -settingWriteHeight -> {}
                else -> {
                    //从完全显示或完全隐藏开始切换
                    Utils.startAnimator(bottomMargin, if (show) 0 else -settingWriteHeight) {
                        settingWriteParams.bottomMargin = it
                        binding.layoutWriteSettings.layoutParams = settingWriteParams
                    }
                }
            }
        })
        binding.imgShowEncoding.setOnClickListener { showSelectEncodingDialog(true) }
        binding.imgWriteEncoding.setOnClickListener { showSelectEncodingDialog(false) }
        //观察勾选循环发送
        viewModel.loopWrite.observe(this, { checked ->
            if (checked && viewModel.writeDelay.value!! < 5) {
                showLoopLimitDialog(5)
                viewModel.loopWrite.value = false
            } else if (!checked) {
                //停止循环发送时清空队列
                viewModel.clearQueue()
            }
        })
        //输入格式错误
        viewModel.onInputFormatErrorEvent.observe(this, {
            ToastUtils.showShort(R.string.error_format)
        })
        viewModel.onLoopLimitEvent.observe(this, {
            showLoopLimitDialog(5)
        })
        //观察是否可写入
        viewModel.canWrite.observe(this, {
            if (!isDestroyed && !isFinishing) {
                // Guarded because the observer can fire while the activity is going away.
                setEnabled(binding.layoutWriteSettings, it)
            }
        })
        viewModel.onConnectionStateChangeEvent.observe(this, EventObserver {
            invalidateOptionsMenu()
        })
        val adapter = RealtimeLogListAdapter(this)
        binding.listView.adapter = adapter
        binding.listView.setOnItemLongClickListener { _, _, position, _ ->
            showSelectDialog(position)
            true
        }
        viewModel.onDataSetChangeEvent.observe(this, EventObserver {
            if (!isDestroyed && !isFinishing) {
                // The adapter is rebuilt from logList each time. Auto-scroll only happens when the
                // entry count changed, so a refresh without new entries does not jump to the end.
                val count = adapter.count
                adapter.clear(false)
                val logs = viewModel.logList
                adapter.addAll(logs)
                if (viewModel.autoScroll.value == true && count != logs.size) {
                    binding.listView.setSelection(logs.size - 1)
                }
            }
        })
        binding.chkRTS.setOnClickListener {
            viewModel.setRTS(binding.chkRTS.isChecked)
        }
        binding.chkDTR.setOnClickListener {
            viewModel.setDTR(binding.chkDTR.isChecked)
        }
        binding.imgHistory.setOnClickListener {
            Utils.startActivity(this, Intent(this, HistoryActivity::class.java))
        }
        binding.imgFastSend.setOnClickListener {
            Utils.startActivity(this, Intent(this, FastSendActivity::class.java))
        }
        binding.imgFullScreen.setOnClickListener {
            Utils.startActivity(this, Intent(this, FullScreenLogActivity::class.java))
        }
    }

    private fun showInstlAd() {
        // Loads at most one ad at a time: nothing happens unless one is wanted, none is held and
        // none is loading. The request flag is consumed immediately, so a load that fails is not
        // retried.
        if (waitingAdShow && instlAd == null && !loadingInstlAd) {
            waitingAdShow = false
            canBack = false
            loadingInstlAd = true
            // The success callback only stores the ad; the listener below restores back navigation
            // on every outcome and releases the ad on dismiss.
            AdLoader.load(this, true, true, false, 5000, { adBean ->
                instlAd = adBean.ad
                loadingInstlAd = false
            }, object : AdStateListener {
                override fun onClicked() {
                    canBack = true
                }

                override fun onDismiss() {
                    canBack = true
                    instlAd?.destroy()
                    instlAd = null
                }

                override fun onLoadFail() {
                    canBack = true
                }

                override fun onShow() {
                    canBack = true
                }
            })
        }
    }

    private fun showLoopLimitDialog(minLoopDelay: Int) {
        DefaultAlertDialog(this)
            .setMessage(getString(R.string.loop_at_least_delay_pattern, minLoopDelay))
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    /**
     * Shows up to seven entries centred on the long-pressed one, read from a copy of logList.
     * Example: selectIndex 1 in a list of 10 gives startIndex 0 and endIndex 4, so five lines. One
     * string carries time stamps and the other only the contents.
     */
    private fun showSelectDialog(selectIndex: Int) {
        //拷贝列表
        val list = ArrayList(viewModel.logList)
        //取出前3条数据和后3条数据
        val startIndex = if ((selectIndex - 3) >= 0) selectIndex - 3 else 0
        val endIndex = if ((selectIndex + 3) < list.size) selectIndex + 3 else list.size - 1
        val builder = StringBuilder()
        val contentBuilder = StringBuilder()
        for (i in startIndex..endIndex) {
            val log = list[i]
            val format = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
            builder.append("${format.format(log.time)}> ${log.content}\n")
            contentBuilder.append("${log.content}\n")
        }
        list.clear()
        selectableTextDialog.show(builder.toString(), contentBuilder.toString())
    }

    /**
     * @param isShowEncoding true:调整显示编码；false:调整发送编码
     */
    private fun showSelectEncodingDialog(isShowEncoding: Boolean) {
        // Passing the old name as well lets changeWriteEditText convert the current input when the
        // write encoding changes.
        val curName = if (isShowEncoding) {
            viewModel.showEncoding.value!!
        } else {
            viewModel.writeEncoding.value!!
        }
        Utils.showSelectEncodingDialog(this, curName) {
            if (isShowEncoding) {
                viewModel.showEncoding.value = it
            } else {
                viewModel.writeEncoding.value = it
                changeWriteEditText(curName, it)
            }
        }
    }

    /**
     * Delivered on the main thread because it writes LiveData and touches EditTexts. Missing
     * bundle keys default to empty strings, which fillDataToWriteInputBox ignores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ActionEvent) {
        if (event.action == "cn.wandersnail.spptool.ACTION_FILL_DATA_TO_WRITE_BOX") {
            val bundle = event.data as Bundle
            val encoding = bundle.getString("encoding", "")
            val content = bundle.getString("value", "")
            fillDataToWriteInputBox(encoding, content)
        }
    }

    /**
     * Converts the pending input between text and hex when the write encoding changes. Text to
     * hex: the text is encoded with the old charset and written as unseparated hex, e.g. "AB" in
     * UTF-8 becomes the digits of bytes 0x41 and 0x42. Hex to text: spaces are stripped and the
     * digits are decoded with the new charset. A switch between two text charsets leaves the text
     * as it is.
     */
    fun changeWriteEditText(curName: String, newName: String) {
        if (curName == newName) {
            return
        }
        // When the text box is empty, this falls through to the check below, which returns because
        // curName is not hex.
        if (newName == "hex" && !viewModel.asciiContent.value.isNullOrEmpty()) {
            //按原编码将文本转成hex
            val bytes = viewModel.asciiContent.value!!.toByteArray(Charset.forName(curName))
            viewModel.hexContent.value = StringUtils.toHex(bytes, "")
            // The cursor move is delayed so it runs after the new text has reached the bound
            // EditText.
            binding.editHex.postDelayed({
                binding.editHex.setSelection(binding.editHex.length())
            }, 100)
            return
        }
        if (curName != "hex") {
            return
        }
        //hex按新编码转成文本
        val hex = viewModel.hexContent.value?.replace(" ", "") ?: ""
        // Input with any non-hex character is left untouched rather than decoded.
        if (hex.isNotEmpty() && Regex("[0-9a-fA-F]+").matches(hex)) {
            val bytes = StringUtils.toByteArray(hex, "")
            viewModel.asciiContent.value = String(bytes, Charset.forName(newName))
            binding.editAscii.postDelayed({
                binding.editAscii.setSelection(binding.editAscii.length())
            }, 100)
        }
    }

    private fun fillDataToWriteInputBox(encoding: String, content: String) {
        if (encoding.isNotEmpty() && content.isNotEmpty()) {
            // The encoding is set first, so the matching hex or text box is the one that receives
            // the content.
            viewModel.writeEncoding.value = encoding
            if (encoding == "hex") {
                viewModel.hexContent.value = content
                binding.editHex.postDelayed({
                    binding.editHex.setSelection(binding.editHex.length())
                }, 100)
            } else {
                viewModel.asciiContent.value = content
                binding.editAscii.postDelayed({
                    binding.editAscii.setSelection(binding.editAscii.length())
                }, 100)
            }
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                // The permission result is stored before connecting, so connect sees Granted or
                // Denied instead of Unknown.
                MyApplication.instance.intentActionGrantUsb -> {
                    viewModel.usbPermission = if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        UsbPermission.Granted
                    } else {
                        UsbPermission.Denied
                    }
                    viewModel.connect(this@ConnectionActivity)
                }
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    viewModel.onUsbDeviceAttached(this@ConnectionActivity)
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    viewModel.onUsbDeviceDetached()
                }
            }
        }
    }

    /**
     * Recursively enables or disables the write controls, skipping chkLoop and its subtree so the
     * loop checkbox keeps its own state. The fast-send icon is tinted with colorPrimary when
     * enabled and untinted otherwise.
     */
    private fun setEnabled(group: ViewGroup, enabled: Boolean) {
        val count: Int = group.childCount
        for (i in 0 until count) {
            //跳过循环发送勾选框
            if (group.getChildAt(i).id != R.id.chkLoop) {
                group.getChildAt(i).isEnabled = enabled
                val child = group.getChildAt(i)
                if (child is ViewGroup) {
                    setEnabled(child, enabled)
                }
            }
        }

        if (enabled) {
            binding.imgFastSend.setColorFilter(Utils.getColorByAttrId(this, R.attr.colorPrimary))
        } else {
            binding.imgFastSend.clearColorFilter()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.connection, menu)
        // Titles depend on connection and pause state; onConnectionStateChangeEvent and the pause
        // toggle call invalidateOptionsMenu so these are recomputed.
        menu?.findItem(R.id.menuConnect)!!.title = if (viewModel.connected) "断开" else "连接"
        menu.findItem(R.id.menuPause)!!.title = if (viewModel.pause.value!!) "继续打印" else "暂停打印"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuBreak -> {
                viewModel.sendBreak()
            }
            R.id.menuClearLogs -> viewModel.clearLogs()
            R.id.menuConnect -> {
                if (viewModel.connected) {
                    viewModel.disconnect()
                } else {
                    viewModel.connect(this)
                }
            }
            R.id.menuPause -> {
                viewModel.pause.value = !viewModel.pause.value!!
                invalidateOptionsMenu()
            }
            R.id.menuSendFile -> Utils.startActivity(this, Intent(this, SendFileActivity::class.java))
            R.id.menuExport -> {
                if (hasLog()) {
                    // Export asks for the ad at once; share only marks it as wanted, so it is
                    // requested in onResume after the share sheet returns.
                    alertTimeStamp {
                        waitingAdShow = true
                        showInstlAd()
                        exportLog(it)
                    }
                }
            }
            R.id.menuShare -> {
                if (hasLog()) {
                    alertTimeStamp {
                        waitingAdShow = true
                        shareLog(it)
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun hasLog(): Boolean {
        if (viewModel.logList.isEmpty()) {
            ToastUtils.showShort(R.string.no_log)
            return false
        }
        return true
    }

    /**
     * The dialog cannot be cancelled, so the user must pick one of the two answers before the
     * export or share continues.
     */
    private fun alertTimeStamp(callback: (withTimeStamp: Boolean) -> Unit) {
        DefaultAlertDialog(this)
            .setMessage("日志是否保留时间戳？")
            .setNegativeButton("去掉") {
                callback(false)
            }
            .setPositiveButton("保留") {
                callback(true)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Writes the log to a new file in cacheDir on an IO thread, replacing any file with the same
     * name, then shares it from the UI thread. Each line is either "HH:mm:ss.SSS> content" or the
     * bare content, e.g. an entry at 13:05:07.042 with content OK gives "13:05:07.042> OK". The
     * bytes are UTF-8, Kotlin's default for toByteArray.
     */
    private fun shareLog(withTimeStamp: Boolean) {
        loadDialog.show()
        Schedulers.io().scheduleDirect {
            val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
            val fileName = "${AppInfoUtil.getAppName()}_realtime_log_${format.format(System.currentTimeMillis())}.txt"
            val logFile = File(cacheDir, fileName)
            if (logFile.exists()) {
                logFile.delete()
            }
            var success = false
            try {
                BufferedOutputStream(FileOutputStream(logFile)).use { out ->
                    for (log in viewModel.logList) {
                        val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
                        var timeStamp = if (withTimeStamp) "${timeFormat.format(log.time)}>" else ""
                        val contentToWrite = if (withTimeStamp) {
                            timeStamp += " "
                            "$timeStamp${log.content}\n"
                        } else {
                            "$timeStamp${log.content}\n"
                        }
                        out.write(contentToWrite.toByteArray())
                    }
                }
                success = true
            } catch (e: Exception) {
            }
            runOnUiThread {
                loadDialog.dismiss()
                // The share sheet opens only if the file was written completely.
                if (success && logFile.exists()) {
                    SysShareUtils.shareFile(this, getString(R.string.share), logFile)
                } else {
                    ToastUtils.showShort(R.string.sharing_failed)
                }
            }
        }
    }

    /**
     * The output stream is opened on the UI thread, and a failure there is reported as missing
     * write permission. Only the writing runs on the IO thread, with the same line format as
     * shareLog.
     */
    private fun exportLog(withTimeStamp: Boolean) {
        loadDialog.show()
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH)
        val fileName = "realtime_log_${format.format(System.currentTimeMillis())}.txt"
        val os: OutputStream
        try {
            os = Utils.openOutputStream(this, "日志", fileName)
            var success = false
            Schedulers.io().scheduleDirect {
                try {
                    BufferedOutputStream(os).use { out ->
                        for (log in viewModel.logList) {
                            val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
                            var timeStamp = if (withTimeStamp) "${timeFormat.format(log.time)}>" else ""
                            val contentToWrite = if (withTimeStamp) {
                                timeStamp += " "
                                "$timeStamp${log.content}\n"
                            } else {
                                "$timeStamp${log.content}\n"
                            }
                            out.write(contentToWrite.toByteArray())
                        }
                    }
                    success = true
                } catch (e: Exception) {
                }

                runOnUiThread {
                    loadDialog.dismiss()
                    // The shown path is built from the same folder name and file name that were
                    // passed to Utils.openOutputStream.
                    if (success) {
                        DefaultAlertDialog(this)
                            .setTitle("导出成功")
                            .setMessage("文件已导出到：${Environment.DIRECTORY_DOWNLOADS}/${AppInfoUtil.getAppName()}/日志/${fileName}")
                            .setPositiveButton(R.string.ok, null)
                            .show()
                    } else {
                        ToastUtils.showShort(R.string.export_fail)
                    }
                }
            }
        } catch (e: Exception) {
            loadDialog.dismiss()
            ToastUtils.showShort(getString(R.string.export_fail) + ": " + getString(R.string.no_write_permission))
        }
    }

    override fun onDestroy() {
        // The ad is released and both listeners are removed before disconnecting, so no event or
        // broadcast reaches the activity during teardown.
        instlAd?.destroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(receiver)
        viewModel.disconnect()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        showInstlAd()
        // Reconnects on every resume, including the first one after onCreate, unless the user
        // disconnected by hand. A Denied permission also blocks it, so a refused request is not
        // asked again on each resume.
        if (!viewModel.isManualDisconnect &&
            (viewModel.usbPermission == UsbPermission.Granted || viewModel.usbPermission == UsbPermission.Unknown)) {
            viewModel.connect(this)
        }
    }
}
