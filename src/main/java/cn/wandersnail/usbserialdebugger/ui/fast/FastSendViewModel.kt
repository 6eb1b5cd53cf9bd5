/*
 * Backs the quick-send command list. It reads saved commands from a data source as LiveData and
 * keeps a separate checkable list for selecting and sorting. It also turns a chosen command into
 * bytes and sends them through the connection view model. Inserts, updates, deletes and reordering
 * run in main-scope coroutines. Selection state lives in checkableCmds, selectedCount and
 * selectAll, which the selection methods keep in step. connectionViewModel must be assigned before
 * write is called, because write reads it on an executor thread.
 */
package cn.wandersnail.usbserialdebugger.ui.fast

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.DataSourceManager
import cn.wandersnail.usbserialdebugger.data.entity.FastSendCmd
import cn.wandersnail.usbserialdebugger.data.source.FastSendCmdDataSource
import cn.wandersnail.usbserialdebugger.entity.ActionEvent
import cn.wandersnail.usbserialdebugger.entity.WriteData
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionViewModel
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.nio.charset.Charset

class FastSendViewModel : BaseViewModel() {
    private val dataSource: FastSendCmdDataSource
    /**
     * Set true in onResume and false in onPause, and read by the executor task in write to decide
     * whether a send result gets a toast.
     */
    private var isPageVisible = false
    val manageMode = MutableLiveData(false)
    val sortMode = MutableLiveData(false)
    lateinit var connectionViewModel: ConnectionViewModel
    val cmds: LiveData<List<FastSendCmd>>
    val checkableCmds = MutableLiveData<List<CheckableItem<FastSendCmd>>>(listOf())
    /**
     * Number of checked entries in checkableCmds, changed only by selectAllOrNot and selectOrNot.
     */
    private var selectedCount = 0
    val showUpdateFastSendCmdEvent = MutableLiveData<Event<FastSendCmd>>()
    val selectAll = MutableLiveData(false)
    val onDataFillToInputBoxEvent = MutableLiveData<Event<Unit>>()
    /**
     * Starts from the persisted "fast_send_tip_shown" flag, which is false until hideTip stores
     * true.
     */
    val tipShown = MutableLiveData(MMKV.defaultMMKV().decodeBool("fast_send_tip_shown"))

    init {
        dataSource = DataSourceManager.getFastSendCmdDataSource(context)
        cmds = dataSource.selectAll()
    }

    /**
     * 向数据库添加
     */
    fun addToDb(cmd: FastSendCmd, callback: (success: Boolean) -> Unit) {
        MainScope().launch {
            // Duplicates are found by FastSendCmd equality. If cmds has not loaded yet, its value
            // is null, so the comparison yields false and the insert is rejected as a duplicate.
            if (cmds.value?.contains(cmd) == false) {
                // New commands go after the last one, so a list of three items gives the new
                // command index 3.
                cmd.index = checkableCmds.value!!.size
                dataSource.insert(cmd)
                callback(true)
            } else {
                callback(false)
                ToastUtils.showShort(R.string.exist_same_data)
            }
        }
    }

    fun deleteSelectedItems() {
        checkableCmds.value!!.toMutableList().forEach {
            if (it.isChecked) {
                MainScope().launch {
                    dataSource.delete(it.data.id)
                }
            }
        }
        // After leaving manage mode, every check is cleared and selectedCount returns to 0.
        manageMode.value = false
        selectAllOrNot(false)
    }

    fun fillDataToWriteInput(cmd: FastSendCmd) {
        val bundle = Bundle()
        bundle.putString("encoding", cmd.encoding)
        bundle.putString("value", cmd.cmd)
        EventBus.getDefault().post(ActionEvent("cn.wandersnail.spptool.ACTION_FILL_DATA_TO_WRITE_BOX", bundle))
        onDataFillToInputBoxEvent.value = Event(Unit)
    }

    fun hasItemSelected() = selectedCount > 0

    fun hideTip() {
        MMKV.defaultMMKV().encode("fast_send_tip_shown", true)
        tipShown.value = true
    }

    override fun onPause(owner: LifecycleOwner) {
        isPageVisible = false
    }

    override fun onResume(owner: LifecycleOwner) {
        isPageVisible = true
    }

    fun saveSort(items: List<CheckableItem<FastSendCmd>>) {
        // 保存排序
        items.forEachIndexed { index, item ->
            item.data.index = index
            Logger.d("saveSort", "item: name = ${item.data.name}, index = $index")
        }
        val data = items.map {
            it.data
        }
        MainScope().launch {
            dataSource.update(data)
        }
    }

    fun selectAllOrNot(selectAll: Boolean) {
        val list = checkableCmds.value!!
        list.forEach {
            it.isChecked = selectAll
        }
        // The same list object is assigned back to the LiveData so observers see the checks that
        // were changed in place.
        selectedCount = if (selectAll) list.size else 0
        this.selectAll.value = selectAll
        checkableCmds.value = list
    }

    fun selectOrNot(position: Int) {
        val list = checkableCmds.value!!
        if (position < 0 || position >= list.size) return
        list[position].isChecked = !list[position].isChecked
        // Toggling one item moves the count by exactly one, up or down.
        selectedCount = if (list[position].isChecked) selectedCount + 1 else selectedCount - 1
        // 全选总是与总条目数比较
        selectAll.value = selectedCount == list.size
        checkableCmds.value = list
        // Checking the first item switches into manage mode automatically. Unchecking the last
        // item does not leave it.
        if (manageMode.value != true && selectedCount > 0) {
            manageMode.value = true
        }
    }

    fun updateDbCmd(cmd: FastSendCmd, callback: (success: Boolean) -> Unit) {
        MainScope().launch {
            val existing = cmds.value?.find {
                it == cmd
            }
            // A command is rejected only when an equal command has a different id, so saving a
            // record unchanged under its own id still succeeds.
            if (existing != null && existing.id != cmd.id) {
                ToastUtils.showShort(R.string.exist_same_data)
                callback(false)
            } else {
                dataSource.update(cmd)
                callback(true)
            }
        }
    }

    fun write(cmd: FastSendCmd) {
        // In hex mode spaces are stripped and an odd length gets a leading zero. For example, "A
        // BC" becomes "0ABC", which gives the bytes 0x0A and 0xBC. A non-hex character makes
        // toInt(16) throw.
        val bytes = if (cmd.encoding == "hex") {
            val value = cmd.cmd.replace(" ", "")
            val paddedHex = if (value.length % 2 != 0) {
                "0${value}"
            } else {
                value
            }
            val data = ByteArray(paddedHex.length / 2)
            for (i in data.indices) {
                data[i] = paddedHex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
            }
            data
        } else {
            // Any other encoding value is treated as a charset name.
            cmd.cmd.toByteArray(
                Charset.forName(
                    cmd.encoding
                )
            )
        }
        // The "line_break" setting appends a terminator. For example, bytes [0x41] with setting 1
        // become [0x41, 0x0D, 0x0A]. Unknown values send the bytes unchanged.
        val writeBytes = when (MMKV.defaultMMKV().decodeInt("line_break", 0)) {
            // CR+LF
            1 -> {
                bytes.copyOf(bytes.size + 2).also {
                    it[it.size - 2] = 0x0D
                    it[it.size - 1] = 0x0A
                }
            }
            // LF
            2 -> {
                bytes.copyOf(bytes.size + 1).also {
                    it[it.size - 1] = 0x0A
                }
            }
            // CR
            3 -> {
                bytes.copyOf(bytes.size + 1).also {
                    it[it.size - 1] = 0x0D
                }
            }
            else -> {
                bytes
            }
        }
        // The write runs on the application executor, so it stays off the calling thread, and its
        // boolean result chooses the success or failure toast.
        MyApplication.getInstance().executorService.execute {
            if (connectionViewModel.write(WriteData(cmd.encoding, writeBytes))) {
                if (isPageVisible) {
                    ToastUtils.showShort(R.string.send_success)
                }
            } else {
                if (isPageVisible) {
                    ToastUtils.showShort(R.string.send_failed)
                }
            }
        }
    }
}
