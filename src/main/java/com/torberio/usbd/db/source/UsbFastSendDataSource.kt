/*
 * Wraps UsbFastSendDao so callers can reach it from coroutines: each suspend method switches to
 * the injected dispatcher with withContext, makes the matching DAO call and hands back its result
 * unchanged. The dispatcher is a constructor parameter that defaults to Dispatchers.IO, so a
 * caller can supply another one. selectAll is the one method that does not suspend.
 */
package com.torberio.usbd.db.source

import androidx.lifecycle.LiveData
import com.torberio.usbd.db.dao.UsbFastSendDao
import com.torberio.usbd.db.entity.UsbFastSendEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Data source over UsbFastSendDao; suspend calls run on ioDispatcher
class UsbFastSendDataSource(
    private val dao: UsbFastSendDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {
    suspend fun insert(entry: UsbFastSendEntity) {
        withContext(ioDispatcher) {
            dao.insert(entry)
        }
    }

    suspend fun update(entry: UsbFastSendEntity) {
        withContext(ioDispatcher) {
            dao.update(entry)
        }
    }

    /**
     * Batch overload: the whole list goes to the DAO in a single call, not one call per entity.
     */
    suspend fun update(entries: List<UsbFastSendEntity>) {
        withContext(ioDispatcher) {
            dao.update(entries)
        }
    }

    suspend fun delete(id: Int) {
        withContext(ioDispatcher) {
            dao.delete(id)
        }
    }

    suspend fun deleteAll() {
        withContext(ioDispatcher) {
            dao.deleteAll()
        }
    }

    /**
     * A null from the DAO is returned as is.
     */
    suspend fun selectOne(id: Int): UsbFastSendEntity? {
        return withContext(ioDispatcher) {
            dao.selectOne(id)
        }
    }

    /**
     * Finds an entry by its encoding and cmd pair instead of by id.
     */
    suspend fun selectOne(encoding: String, cmd: String): UsbFastSendEntity? {
        return withContext(ioDispatcher) {
            dao.selectOne(encoding, cmd)
        }
    }

    /**
     * No dispatcher switch here: the DAO's LiveData is returned directly and delivers the list to
     * observers.
     */
    fun selectAll(): LiveData<List<UsbFastSendEntity>> {
        return dao.selectAll()
    }
}
