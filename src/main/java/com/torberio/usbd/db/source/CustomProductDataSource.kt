/*
 * Wraps CustomProductDao so that callers in coroutines can add, update, delete or clear products,
 * with each write moved onto ioDispatcher, which defaults to Dispatchers.IO. Reads go through
 * selectAll, which hands back the DAO's LiveData, and observers receive the list from it.
 */
package com.torberio.usbd.db.source

import androidx.lifecycle.LiveData
import com.torberio.usbd.db.dao.CustomProductDao
import com.torberio.usbd.db.entity.CustomProduct
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The dispatcher is a constructor parameter, so another one can be passed in place of
 * Dispatchers.IO.
 */
class CustomProductDataSource(
    private val dao: CustomProductDao,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) {

    suspend fun add(entry: CustomProduct) {
        withContext(ioDispatcher) {
            dao.add(entry)
        }
    }

    suspend fun update(entry: CustomProduct) {
        withContext(ioDispatcher) {
            dao.update(entry)
        }
    }

    /**
     * No dispatcher switch is made here; the call just returns the DAO's LiveData object.
     */
    fun selectAll(): LiveData<List<CustomProduct>> {
        return dao.selectAll()
    }

    suspend fun delete(entry: CustomProduct) {
        withContext(ioDispatcher) {
            dao.delete(entry)
        }
    }

    suspend fun deleteAll() {
        withContext(ioDispatcher) {
            dao.deleteAll()
        }
    }
}
