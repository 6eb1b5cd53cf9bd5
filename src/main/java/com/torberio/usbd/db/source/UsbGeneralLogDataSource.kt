/*
 * Wraps UsbGeneralLogDao with suspend methods that switch to the injected dispatcher and return
 * the DAO results unchanged. Apart from insert and deleteAll, each method works on a date string.
 * selectAllDates returns the DAO's LiveData of those strings directly, without a dispatcher
 * switch.
 */
package com.torberio.usbd.db.source

import androidx.lifecycle.LiveData
import com.torberio.usbd.db.dao.UsbGeneralLogDao
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Data source over UsbGeneralLogDao; suspend calls run on ioDispatcher
class UsbGeneralLogDataSource(
    private val dao: UsbGeneralLogDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun insert(log: UsbGeneralLogEntity) {
        withContext(ioDispatcher) {
            dao.insert(log)
        }
    }

    suspend fun delete(date: String) {
        withContext(ioDispatcher) {
            dao.delete(date)
        }
    }

    suspend fun deleteAll() {
        withContext(ioDispatcher) {
            dao.deleteAll()
        }
    }

    fun selectAllDates(): LiveData<List<String>> {
        return dao.selectAllDates()
    }

    suspend fun select(date: String): List<UsbGeneralLogEntity> {
        return withContext(ioDispatcher) {
            dao.select(date)
        }
    }

    /**
     * Narrows the rows for one date by the like string; how it matches is decided by the DAO
     * query.
     */
    suspend fun selectLike(date: String, like: String): List<UsbGeneralLogEntity> {
        return withContext(ioDispatcher) {
            dao.selectLike(date, like)
        }
    }
}
