/*
 * Keeps a list of saved quick-send commands and sends a chosen one over the USB connection. Stored
 * commands come from the data source as LiveData in `cmds`, while selection and manage mode work
 * on a separate `checkableCmds` list. `selectedCount` must stay in step with the items'
 * `isChecked` flags. A send encodes the command to bytes, appends the configured line break, and
 * writes through `connectionViewModel` on the app executor. `connectionViewModel` must be assigned
 * before `write` is called.
 */
package com.torberio.usbd.ui.fast

import android.os.Bundle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.internal.uicommon.BaseViewModel

import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.db.source.UsbFastSendDataSource
import com.torberio.usbd.entity.UsbActionEvent
import com.torberio.usbd.entity.UsbWriteData
import com.torberio.usbd.ui.connection.UsbConnectionViewModel

import java.nio.charset.Charset

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class UsbFastSendViewModel: BaseViewModel() {
    /**
     * Read only from the executor thread in `write`, so a missing assignment fails there, not on
     * the main thread.
     */
    lateinit var connectionViewModel: UsbConnectionViewModel
    val manageMode = MutableLiveData(false)
    val sortMode = MutableLiveData(false)
    private val dataSource: UsbFastSendDataSource = UsbDataSourceManager.getFastSendDataSource(context)
    val cmds: LiveData<List<UsbFastSendEntity>> = dataSource.selectAll()
    val checkableCmds = MutableLiveData<List<CheckableItem<UsbFastSendEntity>>>().apply { value = listOf() }
    val showUpdateFastSendCmdEvent = MutableLiveData<Event<UsbFastSendEntity>>()
    val selectAll = MutableLiveData(false)
    val onDataFillToInputBoxEvent = MutableLiveData<Event<Unit>>()
    /**
     * Starts from the persisted flag; `hideTip` writes true to the same key, so the tip stays
     * hidden across restarts.
     */
    val tipShown = MutableLiveData(MyApp.MMKV.decodeBool("fast_send_tip_shown"))
    /**
     * Changed only by `selectAllOrNot` and `selectOrNot`, which also set the flags it counts.
     */
    private var selectedCount = 0
    /**
     * Set by `onResume` and `onPause`, and only gates the result toast in `write`.
     */
    private var isPageVisible = false

    fun addToDb(cmd: UsbFastSendEntity, callback: (Boolean) -> Unit) {
        MainScope().launch {
            // Comparing with `!= false` treats a not-yet-loaded `cmds` (null) as a duplicate, so
            // nothing is inserted until data is loaded.
            if (cmds.value?.contains(cmd) != false) {
                callback(false)
                ToastUtils.showShort(R.string.exist_same_data)
            } else {
                // New commands go last: with 3 items present, the new one gets index 3.
                cmd.index = checkableCmds.value!!.size
                dataSource.insert(cmd)
                callback(true)
            }
        }
    }

    fun deleteSelectedItems() {
        // Each checked item is deleted in its own coroutine, and manage mode and selection are
        // cleared at once, without waiting for the deletes.
        val snapshot = ArrayList(checkableCmds.value!!)
        for (data in snapshot) {
            if (data.isChecked) {
                MainScope().launch {
                    dataSource.delete(data.data.id)
                }
            }
        }
        manageMode.value = false
        selectAllOrNot(false)
    }

    fun fillDataToWriteInput(cmd: UsbFastSendEntity) {
        val bundle = Bundle()
        bundle.putString("encoding", cmd.encoding)
        bundle.putString("value", cmd.cmd)
        EventBus.getDefault().post(UsbActionEvent("com.torberio.usbd.ACTION_FILL_DATA_TO_WRITE_BOX", bundle))
        // Wrapped in `Event` so an observer can consume the signal only once.
        onDataFillToInputBoxEvent.value = Event(Unit)
    }

    fun hasItemSelected() = selectedCount > 0

    fun hideTip() {
        MyApp.MMKV.encode("fast_send_tip_shown", true)
        tipShown.value = true
    }

    override fun onPause(owner: LifecycleOwner) {
        isPageVisible = false
    }

    override fun onResume(owner: LifecycleOwner) {
        isPageVisible = true
    }

    fun saveSort(items: List<CheckableItem<UsbFastSendEntity>>) {
        val newList = ArrayList<UsbFastSendEntity>()
        // The position in the given order becomes the stored index, so the whole list is saved in
        // one update.
        items.forEachIndexed { index, checkableItem ->
            checkableItem.data.index = index
            newList.add(checkableItem.data)
            Logger.d("saveSort", "item: name = ${checkableItem.data.name}, index = $index")
        }
        MainScope().launch {
            dataSource.update(newList)
        }
    }

    fun selectAllOrNot(selectAll: Boolean) {
        val data = checkableCmds.value!!
        data.forEach {
            it.isChecked = selectAll
        }
        selectedCount = if (selectAll) {
            data.size
        } else {
            0
        }
        this.selectAll.value = selectAll
        // The items were changed in place, so the same list is assigned again to notify observers.
        checkableCmds.value = data
    }

    fun selectOrNot(position: Int) {
        val data = checkableCmds.value!!
        if (position < 0 || position >= data.size) {
            return
        }
        val selected = data[position].isChecked
        data[position].isChecked = !selected
        // For example, with 2 of 3 items selected, checking the third gives 3 and sets `selectAll`
        // to true.
        selectedCount = if (selected) {
            selectedCount - 1
        } else {
            selectedCount + 1
        }
        selectAll.value = selectedCount == data.size
        checkableCmds.value = data
        // Checking an item outside manage mode enters it; unchecking all items does not leave it.
        if (manageMode.value != true && selectedCount > 0) {
            manageMode.value = true
        }
    }

    fun updateDbCmd(cmd: UsbFastSendEntity, callback: (Boolean) -> Unit) {
        MainScope().launch {
            val item = cmds.value?.find { it == cmd }
            // An equal entry with the same id is the command being edited, so only a different id
            // counts as a duplicate.
            if (item != null && item.id != cmd.id) {
                ToastUtils.showShort(R.string.exist_same_data)
                callback(false)
            } else {
                dataSource.update(cmd)
                callback(true)
            }
        }
    }

    fun write(cmd: UsbFastSendEntity) {
        var writeBytes = if (cmd.encoding == "hex") {
            var hexString = cmd.cmd.replace(" ", "")
            // Odd-length input gets a leading zero: "ABC" becomes "0ABC", which gives the bytes
            // 0x0A and 0xBC.
            if (hexString.length % 2 != 0) {
                hexString = "0$hexString"
            }
            val chars = hexString.toCharArray()
            val bytes = ByteArray(chars.size / 2)
            for (i in bytes.indices) {
                val item = hexString.subSequence(i * 2, i * 2 + 2)
                // A pair that is not hexadecimal makes `toInt(16)` throw a
                // `NumberFormatException`.
                bytes[i] = item.toString().toInt(16).toByte()
            }
            bytes
        } else {
            // Any other encoding is taken as a charset name; `Charset.forName` throws if the name
            // is unknown.
            cmd.cmd.toByteArray(charset = Charset.forName(cmd.encoding))
        }
        // Line break mode: 1 = CR LF, 2 = LF, 3 = CR, otherwise none
        writeBytes = when (MyApp.MMKV.decodeInt("line_break", 0)) {
            1 -> {
                // `copyOf` pads with zero bytes, which are then overwritten by the line-break
                // bytes.
                val arr = writeBytes.copyOf(writeBytes.size + 2)
                arr[arr.size - 2] = 0x0D
                arr[arr.size - 1] = 0x0A
                arr
            }
            2 -> {
                val arr = writeBytes.copyOf(writeBytes.size + 1)
                arr[arr.size - 1] = 0x0A
                arr
            }
            3 -> {
                val arr = writeBytes.copyOf(writeBytes.size + 1)
                arr[arr.size - 1] = 0x0D
                arr
            }
            else -> writeBytes
        }
        // The write blocks off the main thread, and the result is reported only while the page is
        // visible.
        MyApp.instance.executor.execute {
            val res = connectionViewModel.write(UsbWriteData(cmd.encoding, writeBytes))
            if (isPageVisible) {
                ToastUtils.showShort(if (res) R.string.send_success else R.string.send_failed)
            }
        }
    }
}
