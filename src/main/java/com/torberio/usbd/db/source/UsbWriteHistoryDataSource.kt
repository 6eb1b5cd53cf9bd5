/*
 * Wraps the write-history DAO: reads pass straight through as LiveData, while inserts and deletes
 * run on the injected dispatcher, which defaults to IO. After each insert, the stored history is
 * trimmed to a record limit read from MMKV.
 */
package com.torberio.usbd.db.source

import androidx.lifecycle.LiveData
import com.torberio.usbd.MyApp
import com.torberio.usbd.db.dao.UsbWriteHistoryDao
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UsbWriteHistoryDataSource(private val dao: UsbWriteHistoryDao, private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO) {
    fun select(encoding: String): LiveData<List<UsbWriteHistoryEntity>> = dao.select(encoding)

    fun selectAllObservable(): LiveData<List<UsbWriteHistoryEntity>> = dao.selectAllObservable()

    suspend fun insert(his: UsbWriteHistoryEntity) {
        withContext(ioDispatcher) {
            dao.insert(his)
            // Drop records beyond the configured history size
            val deletes = ArrayList<UsbWriteHistoryEntity>()
            // The limit defaults to 15 when unset. A size of 0 or below marks every row for
            // deletion, including the one just inserted.
            val size = MyApp.MMKV.decodeInt("write_history_records_size", 15)
            // Rows past the limit are picked by position, so which records survive depends on the
            // order selectAll returns them.
            dao.selectAll().forEachIndexed { index, it ->
                if (index >= size) {
                    deletes.add(it)
                }
            }
            if (deletes.isNotEmpty()) {
                dao.deleteBatch(deletes)
            }
        }
    }

    suspend fun deleteAll() {
        withContext(ioDispatcher) {
            dao.deleteAll()
        }
    }

    suspend fun delete(his: UsbWriteHistoryEntity) {
        withContext(ioDispatcher) {
            dao.delete(his)
        }
    }
}
