/*
 * Exposes the stored write history as LiveData, runs deletions in coroutines, and keeps a
 * tip-shown flag in MMKV.
 */
package cn.wandersnail.usbserialdebugger.ui.his

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.wandersnail.internal.uicommon.BaseViewModel
import cn.wandersnail.usbserialdebugger.data.DataSourceManager
import cn.wandersnail.usbserialdebugger.data.entity.WriteHistory

import com.tencent.mmkv.MMKV

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class HistoryViewModel : BaseViewModel() {
    private val dataSource = DataSourceManager.getWriteHistoryDataSource(context)
    val histories: LiveData<List<WriteHistory>> = dataSource.selectAllObservable()
    /**
     * Starts from the stored flag. hideTip writes the flag before updating this value, so the tip
     * stays hidden on later visits.
     */
    val tipShown = MutableLiveData<Boolean>(MMKV.defaultMMKV().decodeBool("history_tip_shown"))

    fun clear() {
        MainScope().launch { dataSource.deleteAll() }
    }

    fun delete(history: WriteHistory) {
        MainScope().launch { dataSource.delete(history) }
    }

    fun hideTip() {
        MMKV.defaultMMKV().encode("history_tip_shown", true)
        tipShown.value = true
    }
}
