/*
 * Runs the screen for one USB serial port, chosen by the device id and port index in the launching
 * intent. If either id is missing, the screen closes at once. A broadcast receiver turns USB
 * permission results and attach or detach broadcasts into view model calls. LiveData observers
 * animate the two settings panels, rebuild the log list and switch the write controls on or off.
 * Menu actions connect, pause, share or export the log, with file writing done on an IO thread and
 * results shown on the UI thread. An interstitial ad may follow share or export, and back
 * navigation is held while that ad loads.
 */
package com.torberio.usbd.ui.connection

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
import cn.wandersnail.widget.dialog.DefaultAlertDialog

import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.ConnectionActivityBinding
import com.torberio.usbd.entity.UsbActionEvent
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.service.CommDebugService
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.ui.dialog.UsbSelectableTextDialog
import com.torberio.usbd.ui.fast.UsbFastSendActivity
import com.torberio.usbd.ui.file.UsbSendFileActivity
import com.torberio.usbd.ui.his.UsbHistoryActivity
import com.torberio.usbd.util.Utils

import io.reactivex.schedulers.Schedulers

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UsbConnectionActivity : UsbBaseBindingActivity<UsbConnectionViewModel, ConnectionActivityBinding>() {

    /**
     * Holds the loaded interstitial ad. It is set to null again on dismiss so that a later
     * showInstlAd call can load a new one.
     */
    private var instlAd: InstlAd? = null
    /**
     * Set while a load is in flight, so a second showInstlAd call cannot start a parallel load.
     */
    private var loadingInstlAd = false
    /**
     * Set by share and export and cleared by showInstlAd. Export calls showInstlAd right away.
     * Share leaves the flag set, so the ad is requested by the next onResume, for example when the
     * user returns from the share sheet.
     */
    private var waitingAdShow = false
    private val selectableTextDialog by lazy { UsbSelectableTextDialog(this) }
    private val loadDialog by lazy { LoadDialog(this) }
    /**
     * False from the start of an ad load until any ad callback fires. While false, back is
     * ignored, but only when no connection is open.
     */
    private var canBack = true
    /**
     * Registered in onCreate and unregistered in onDestroy. Each action is passed to the view
     * model.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                MyApp.instance.intentActionGrantUsb -> {
                    // The extra defaults to false, so a broadcast without it counts as Denied.
                    // connect is called in both cases, and the view model sees the stored
                    // permission.
                    val permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)
                    viewModel.usbPermission = if (permission) UsbConnectionViewModel.UsbPermission.Granted else UsbConnectionViewModel.UsbPermission.Denied
                    viewModel.connect(this@UsbConnectionActivity)
                }
                UsbManager.ACTION_USB_DEVICE_ATTACHED -> {
                    viewModel.onUsbDeviceAttached(this@UsbConnectionActivity)
                }
                UsbManager.ACTION_USB_DEVICE_DETACHED -> {
                    viewModel.onUsbDeviceDetached()
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.connection_activity

    override fun getViewModelClass() = UsbConnectionViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        val intentFilter = IntentFilter()
        intentFilter.addAction(MyApp.instance.intentActionGrantUsb)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
        registerReceiver(receiver, intentFilter)
        // Both extras default to -1. If either is missing, the screen finishes before the service,
        // EventBus or observers are set up. The receiver is already registered by then, which
        // keeps it paired with the unregister in onDestroy.
        val deviceId = intent.getIntExtra("device_id", -1)
        val portIndex = intent.getIntExtra("port_index", -1)
        if (deviceId < 0 || portIndex < 0) {
            finish()
            return
        }
        viewModel.deviceId = deviceId
        viewModel.portIndex = portIndex
        // 通信期间保持应用存活，退到后台时服务转为前台服务
        startService(Intent(this, CommDebugService::class.java))
        setSupportActionBar(binding.toolbar)
        // The check keeps the subscriber from being registered twice, because EventBus rejects a
        // second registration of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val receiveParams = binding.bottomPanel.layoutParams as ConstraintLayout.LayoutParams
        // Measuring with an unspecified size gives the panel height before layout. This height is
        // the top margin that shows the receive settings, while 0 hides them.
        binding.topPanel.measure(0, 0)
        val receiveH = binding.topPanel.measuredHeight
        viewModel.showReceiveSetting.observe(this) {
            val margin = receiveParams.topMargin
            // No-op when the margin already matches the wanted state. For example, with receiveH
            // 200, showing at margin 200 returns at once.
            if (it && margin == receiveH || !it && margin == 0) {
                return@observe
            }
            // Animates only from one of the two rest positions. A change that arrives
            // mid-animation, with the margin in between, is dropped.
            if (margin == 0 || margin == receiveH) {
                Utils.startAnimator(margin, if (it) receiveH else 0) { value ->
                    receiveParams.topMargin = value
                    binding.bottomPanel.layoutParams = receiveParams
                }
            }
        }
        val writeSettingsParams = binding.layoutWriteSettings.layoutParams as RelativeLayout.LayoutParams
        binding.layoutWriteSettings.measure(0, 0)
        val writeSettingsH = binding.layoutWriteSettings.measuredHeight
        viewModel.showWriteSetting.observe(this) {
            val margin = writeSettingsParams.bottomMargin
            // The write settings are hidden by pushing the bottom margin to -writeSettingsH and
            // shown at 0. For example, a 120 px panel moves between -120 and 0.
            if (it && margin == 0 || !it && margin == -writeSettingsH) {
                return@observe
            }
            // As above, a change that arrives while the margin is between -writeSettingsH and 0
            // starts no second animator.
            if (margin == 0 || margin == -writeSettingsH) {
                Utils.startAnimator(margin, if (it) 0 else -writeSettingsH) { value ->
                    writeSettingsParams.bottomMargin = value
                    binding.layoutWriteSettings.layoutParams = writeSettingsParams
                }
            }
        }
        binding.tvShowEncoding.setOnClickListener {
            showSelectEncodingDialog(true)
        }
        binding.clearButton.setOnClickListener {
            showSelectEncodingDialog(false)
        }
        viewModel.loopWrite.observe(this) {
            // An empty or null delay counts as 0. Looping needs at least 5. For example, a delay
            // of "3" shows the limit dialog and resets loopWrite to false, which runs this
            // observer again and clears the queue.
            val delay = if (viewModel.writeDelay.value.isNullOrEmpty()) 0L else viewModel.writeDelay.value!!.toLong()
            if (it) {
                if (delay < 5) {
                    showLoopLimitDialog(5)
                    viewModel.loopWrite.value = false
                }
            } else {
                // Turning looping off drops whatever writes are still queued.
                viewModel.clearQueue()
            }
        }
        viewModel.onInputFormatErrorEvent.observe(this, EventObserver {
            ToastUtils.showShort(R.string.error_format)
        })
        viewModel.onLoopLimitEvent.observe(this, EventObserver {
            showLoopLimitDialog(5)
        })
        viewModel.canWrite.observe(this) {
            // Guards against a value that arrives after the activity has started to finish or be
            // destroyed.
            if (!isDestroyed && !isFinishing) {
                setEnabled(binding.layoutWriteSettings, it)
            }
        }
        viewModel.onConnectionStateChangeEvent.observe(this, EventObserver {
            invalidateOptionsMenu()
        })
        // Timestamp display is pushed into the adapter. The adapter itself is refilled only
        // through onDataSetChangeEvent.
        val adapter = UsbRealtimeLogListAdapter(this)
        viewModel.showTimestamp.observe(this) {
            adapter.showTimestamp = it
        }
        binding.deviceList.adapter = adapter
        binding.deviceList.setOnItemLongClickListener { _, _, position, _ ->
            showSelectDialog(position)
            true
        }
        viewModel.onDataSetChangeEvent.observe(this, EventObserver {
            if (!isDestroyed && !isFinishing) {
                // Each event rebuilds the adapter from the full logList. oldSize is read first so
                // the scroll check can compare list sizes.
                val oldSize = adapter.count
                adapter.clear(false)
                val logList = viewModel.logList
                adapter.addAll(logList)
                // Scrolls only when auto-scroll is on and the list size changed. With 10 rows
                // shown and 12 logged, row 11, the newest, is selected.
                if (viewModel.autoScroll.value == true && oldSize != logList.size) {
                    binding.deviceList.setSelection(logList.size - 1)
                }
            }
        })
        // isChecked has already flipped when the click listener runs, so the new toggle state is
        // sent as the RTS or DTR level.
        binding.toggleSix.setOnClickListener { viewModel.setRTS(binding.toggleSix.isChecked) }
        binding.toggleFour.setOnClickListener { viewModel.setDTR(binding.toggleFour.isChecked) }
        binding.clearIcon.setOnClickListener {
            Utils.startActivity(this, Intent(this, UsbHistoryActivity::class.java))
        }
        binding.leftIcon.setOnClickListener {
            Utils.startActivity(this, Intent(this, UsbFastSendActivity::class.java))
        }
        binding.rightIcon.setOnClickListener {
            Utils.startActivity(this, Intent(this, UsbFullScreenLogActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        showInstlAd()
        // Reconnects on every resume unless the user disconnected by hand or permission was
        // Denied. After a denial, only a new grant broadcast reconnects.
        if (!viewModel.isManualDisconnect && (viewModel.usbPermission == UsbConnectionViewModel.UsbPermission.Granted || viewModel.usbPermission == UsbConnectionViewModel.UsbPermission.Unknown)) {
            viewModel.connect(this)
        }
    }

    override fun onDestroy() {
        // Tears down what onCreate set up: the ad, EventBus, the receiver, the connection and the
        // service started there.
        instlAd?.destroy()
        EventBus.getDefault().unregister(this)
        unregisterReceiver(receiver)
        viewModel.disconnect()
        stopService(Intent(this, CommDebugService::class.java))
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.connection, menu)
        // Titles are read from the current state. Connection state events and the pause action
        // call invalidateOptionsMenu, which runs this again so the labels stay current. pause must
        // already hold a value.
        menu?.findItem(R.id.menuConnect)!!.title = if (viewModel.connected) "断开" else "连接"
        menu.findItem(R.id.menuPause)!!.title = if (viewModel.pause.value!!) "继续打印" else "暂停打印"
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuSendFile -> {
                Utils.startActivity(this, Intent(this, UsbSendFileActivity::class.java))
            }
            R.id.menuShare -> {
                if (hasLog()) {
                    // The timestamp choice comes first. Share does not call showInstlAd itself and
                    // relies on waitingAdShow being seen in onResume.
                    alertTimeStamp {
                        waitingAdShow = true
                        shareLog(it)
                    }
                }
            }
            R.id.menuExport -> {
                if (hasLog()) {
                    // showInstlAd runs before exportLog starts its own dialog and background
                    // write.
                    alertTimeStamp {
                        waitingAdShow = true
                        showInstlAd()
                        exportLog(it)
                    }
                }
            }
            R.id.menuBreak -> {
                viewModel.sendBreak()
            }
            R.id.menuConnect -> {
                if (viewModel.connected) {
                    viewModel.disconnect()
                } else {
                    viewModel.connect(this)
                }
            }
            R.id.menuPause -> {
                // Flips pause and rebuilds the menu so its title follows the new state.
                viewModel.pause.value = !viewModel.pause.value!!
                invalidateOptionsMenu()
            }
            R.id.menuClearLogs -> {
                viewModel.clearLogs()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // When connected, leaving needs a confirmation first. When disconnected, back is honored
        // only if canBack is true, which blocks it during an ad load.
        if (viewModel.connected) {
            DefaultAlertDialog(this)
                    .setMessage("确定断开连接并退出吗？")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok) {
                        // The string event is posted just before the activity finishes.
                        EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_DEVICE_ACTIVITY_DESTROYED")
                        super.onBackPressed()
                    }
                    .show()
        } else if (canBack) {
            EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_DEVICE_ACTIVITY_DESTROYED")
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UsbActionEvent) {
        // Only this action is handled. data must be a Bundle, and missing keys become empty
        // strings, which fillDataToWriteInputBox ignores.
        if (event.action == "com.torberio.usbd.ACTION_FILL_DATA_TO_WRITE_BOX") {
            val bundle = event.data as Bundle
            val encoding = bundle.getString("encoding", "")
            val value = bundle.getString("value", "")
            fillDataToWriteInputBox(encoding, value)
        }
    }

    private fun showLoopLimitDialog(limitDelay: Int) {
        DefaultAlertDialog(this)
                .setMessage(getString(R.string.loop_at_least_delay_pattern, limitDelay))
                .setPositiveButton(R.string.ok, null)
                .show()
    }

    /**
     * Enables or disables every descendant view, with one exception: the chkLoop view and its
     * whole subtree are skipped. The fast-send icon is tinted with the primary color when enabled
     * and untinted otherwise.
     */
    private fun setEnabled(root: ViewGroup, isEnable: Boolean) {
        for (i in 0 until root.childCount) {
            val view = root.getChildAt(i)
            if (view.id != R.id.chkLoop) {
                view.isEnabled = isEnable
                if (view is ViewGroup) {
                    setEnabled(view, isEnable)
                }
            }
        }
        if (isEnable) {
            binding.leftIcon.setColorFilter(Utils.getColorByAttrId(this, R.attr.colorPrimary))
        } else {
            binding.leftIcon.clearColorFilter()
        }
    }

    private fun showInstlAd() {
        // All three conditions must hold: an ad was asked for, none is held, and none is loading.
        // waitingAdShow is cleared at once, so one share or export asks for at most one ad.
        if (waitingAdShow && instlAd == null && !loadingInstlAd) {
            waitingAdShow = false
            canBack = false
            loadingInstlAd = true
            val provider = MyApp.instance.adProvider
            AdHelper.loadInterstitial(this, true, true, false, 5000, {
                // Loading ends here, but canBack is restored only by the listener callbacks below.
                instlAd = it.ad
                loadingInstlAd = false
            }, object : AdStateListener {
                // Every callback sets canBack back to true, so back navigation unlocks whether the
                // ad shows, fails or is clicked. Only dismiss releases the ad.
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
            }, provider?.latestShowAdPlatform)
        }
    }

    private fun shareLog(keepTimeStamp: Boolean) {
        loadDialog.show()
        Schedulers.io().scheduleDirect {
            // The file name ends in a seconds-precision timestamp. An older file with the same
            // name in cacheDir is deleted first.
            val currentTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(System.currentTimeMillis())
            val fileName = "${AppInfoUtil.getAppName()}_realtime_log_${currentTime}.txt"
            val file = File(cacheDir, fileName)
            if (file.exists()) {
                file.delete()
            }
            try {
                // use closes the stream even when a write throws.
                BufferedOutputStream(FileOutputStream(file)).use { bos ->
                    //日志数据
                    for (item in viewModel.logList) {
                        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(item.time)
                        if (keepTimeStamp) {
                            // Each log line is the entry time as hours, minutes, seconds and
                            // milliseconds, then "> ", then the content. Without timestamps, only
                            // the content is written, one entry per line.
                            bos.write(("${time}>" + " ${item.content}\n").toByteArray())
                        } else {
                            bos.write(("${item.content}\n").toByteArray())
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed write deletes the partial file. The UI thread then treats the missing
                // file as failure.
                file.delete()
            }
            runOnUiThread {
                loadDialog.dismiss()
                // The file is shared only if it exists after writing; a failed write leaves none.
                if (file.exists()) {
                    SysShareUtils.shareFile(this, getString(R.string.share), file)
                } else {
                    ToastUtils.showShort(R.string.sharing_failed)
                }
            }
        }
    }

    private fun exportLog(keepTimeStamp: Boolean) {
        loadDialog.show()
        val currentTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(System.currentTimeMillis())
        val fileName = "realtime_log_${currentTime}.txt"
        try {
            // openOutputStream runs on the UI thread. If it throws, nothing goes to the IO thread,
            // and the outer catch reports a write-permission failure.
            val outputStream = Utils.openOutputStream(this, "日志", fileName)
            var success = false
            Schedulers.io().scheduleDirect {
                try {
                    // The same line format as shareLog, written through the stream that
                    // openOutputStream returned.
                    BufferedOutputStream(outputStream).use { bos -> for (item in viewModel.logList) {
                        val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(item.time)
                        if (keepTimeStamp) {
                            bos.write(("${time}>" + " ${item.content}\n").toByteArray())
                        } else {
                            bos.write(("${item.content}\n").toByteArray())
                        }
                    } }
                    // Set only after every line is written and use has closed the stream. Any
                    // exception leaves it false.
                    success = true
                } catch (ignored: Exception) {
                }
                runOnUiThread {
                    loadDialog.dismiss()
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

    private fun alertTimeStamp(callback: (Boolean) -> Unit) {
        // The dialog cannot be cancelled, so the callback always runs with one of the two answers.
        DefaultAlertDialog(this)
                .setMessage("日志是否保留时间戳？")
                .setNegativeButton("去掉") { callback(false) }
                .setPositiveButton("保留") { callback(true) }
                .setCancelable(false)
                .show()
    }

    /**
     * Converts the write box between hex and text when the write encoding changes. Text to hex
     * encodes the text with the old charset. For example, "AB" in ASCII gives bytes 0x41 and 0x42,
     * which become their hex digits with no separator. Hex to text decodes the bytes with the new
     * charset. Any other change of charset leaves the boxes as they are.
     */
    fun changeWriteEditText(oldEncoding: String, newEncoding: String) {
        if (oldEncoding == newEncoding) {
            return
        }
        if (newEncoding == "hex") {
            // If the text box is empty, the call falls through. The second block needs oldEncoding
            // to be hex, and that case already returned when the two encodings matched, so nothing
            // changes.
            if (!viewModel.asciiContent.value.isNullOrEmpty()) {
                val value = viewModel.asciiContent.value!!
                val hex = StringUtils.toHex(value.toByteArray(Charset.forName(oldEncoding)), "")
                viewModel.hexContent.value = hex
                //延迟设置光标到末尾
                binding.searchInput.postDelayed({
                    binding.searchInput.setSelection(binding.searchInput.length())
                }, 100)
                return
            }
        }
        if (oldEncoding == "hex") {
            val hexContent = viewModel.hexContent.value?.replace(" ", "") ?: ""
            // Spaces are removed before the check. Content that is empty or holds any non-hex
            // character leaves the text box unchanged.
            if (hexContent.isNotEmpty() && hexContent.matches(Regex("[0-9a-fA-F]+"))) {
                val ascii = String(StringUtils.toByteArray(hexContent, ""), Charset.forName(newEncoding))
                viewModel.asciiContent.value = ascii
                //延迟设置光标到末尾
                binding.sendInput.postDelayed({
                    binding.sendInput.setSelection(binding.sendInput.length())
                }, 100)
            }
        }
    }

    private fun fillDataToWriteInputBox(encoding: String, value: String) {
        // Needs both values. The encoding is set first so the matching input box is the one that
        // shows the value.
        if (encoding.isNotEmpty() && value.isNotEmpty()) {
            viewModel.writeEncoding.value = encoding
            if (encoding == "hex") {
                viewModel.hexContent.value = value
                //延迟设置光标到末尾
                binding.searchInput.postDelayed({
                    binding.searchInput.setSelection(binding.searchInput.length())
                }, 100)
            } else {
                viewModel.asciiContent.value = value
                //延迟设置光标到末尾
                binding.sendInput.postDelayed({
                    binding.sendInput.setSelection(binding.sendInput.length())
                }, 100)
            }
        }
    }

    /**
     * 选择编码
     * @param showOrSend true显示，false写入
     */
    private fun showSelectEncodingDialog(showOrSend: Boolean) {
        // The current encoding is read before the dialog so that changeWriteEditText gets the old
        // and new values. The display encoding only changes how the log is rendered, so no box is
        // converted.
        val encoding = if (showOrSend) viewModel.showEncoding.value!! else viewModel.writeEncoding.value!!
        Utils.showSelectEncodingDialog(this, encoding) {
            if (showOrSend) {
                viewModel.showEncoding.value = it
            } else {
                viewModel.writeEncoding.value = it
                changeWriteEditText(encoding, it)
            }
        }
    }

    /**
     * Shows a toast and returns false when there are no log entries, so share and export stop
     * before asking about timestamps.
     */
    private fun hasLog(): Boolean {
        if (viewModel.logList.isEmpty()) {
            ToastUtils.showShort(R.string.no_log)
            return false
        }
        return true
    }

    private fun showSelectDialog(position: Int) {
        // Copies the log so the indexes below stay valid while new entries arrive. The window
        // covers up to 3 rows on each side of the pressed row, clamped to the list. For example,
        // position 1 in a 4-row list gives start -2, then 0, and end 4, then 3, so rows 0 to 3 are
        // used.
        val list = ArrayList(viewModel.logList)
        var start = position - 3
        var end = position + 3
        if (start < 0) {
            start = 0
        }
        if (end >= list.size) {
            end = list.size - 1
        }
        val sbTime = StringBuilder()
        val sbNoTime = StringBuilder()
        for (i in start..end) {
            val item = list[i]
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(item.time)
            sbTime.append("$time> ${item.content}\n")
            sbNoTime.append("${item.content}\n")
        }
        list.clear()
        // Both versions are handed over, with and without timestamps, so the dialog can switch
        // between them.
        selectableTextDialog.show(sbTime.toString(), sbNoTime.toString())
    }
}
