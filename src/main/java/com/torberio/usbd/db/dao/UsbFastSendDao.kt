/*
 * Room DAO for the FastSendCmd table, whose rows come back in their stored `index` order through
 * observable LiveData. Rows can be looked up by id or by encoding and command text.
 */
package com.torberio.usbd.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.torberio.usbd.db.entity.UsbFastSendEntity

@Dao
interface UsbFastSendDao {
    
    /**
     * `index` is backquoted because INDEX is an SQL keyword.
     */
    @Query("select * from FastSendCmd order by `index`")
    fun selectAll(): LiveData<List<UsbFastSendEntity>>
    
    /**
     * REPLACE means a row with an existing _id is removed and inserted again instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entry: UsbFastSendEntity)
    
    @Update
    fun update(entry: UsbFastSendEntity)
    
    /**
     * Runs inside one transaction, so a failure partway through leaves none of the list's updates
     * applied.
     */
    @Update
    @Transaction
    fun update(list: List<UsbFastSendEntity>)
    
    @Query("delete from FastSendCmd where _id = :id")
    fun delete(id: Int)
    
    @Query("delete from FastSendCmd")
    fun deleteAll()
    
    /**
     * Returns null when nothing matches. If several rows share the encoding and cmd, Room returns
     * the first one.
     */
    @Query("select * from FastSendCmd where encoding = :encoding and cmd = :cmd")
    fun selectOne(encoding: String, cmd: String): UsbFastSendEntity?
    
    @Query("select * from FastSendCmd where _id = :id")
    fun selectOne(id: Int): UsbFastSendEntity?
    
}
