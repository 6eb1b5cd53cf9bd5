/*
 * Holds the write-history data source, the observable history list and a tip-shown flag kept in
 * MMKV. hideTip saves the flag and also updates the LiveData. clear and delete run their
 * data-source calls in coroutines launched on MainScope.
 */
package com.torberio.usbd.ui.his

import androidx.lifecycle.MutableLiveData

import cn.wandersnail.internal.uicommon.BaseViewModel

import com.torberio.usbd.MyApp
import com.torberio.usbd.db.UsbDataSourceManager
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class UsbHistoryViewModel : BaseViewModel() {
    private val dataSource = UsbDataSourceManager.getWriteHistoryDataSource(context)
    val histories = dataSource.selectAllObservable()
    val tipShown = MutableLiveData<Boolean>().apply {
        // decodeBool gives false when the key has never been written, so the tip starts out not
        // shown.
        value = MyApp.getMMKV().decodeBool("history_tip_shown")
    }

    fun hideTip() {
        // The flag is saved before the LiveData changes, so the tip stays hidden when the screen
        // is opened again.
        MyApp.getMMKV().encode("history_tip_shown", true)
        tipShown.value = true
    }

    fun clear() {
        MainScope().launch {
            dataSource.deleteAll()
        }
    }

    fun delete(history: UsbWriteHistoryEntity) {
        MainScope().launch {
            dataSource.delete(history)
        }
    }
}
