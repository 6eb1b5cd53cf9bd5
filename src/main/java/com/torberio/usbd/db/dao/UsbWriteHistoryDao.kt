/*
 * Room DAO for the WriteHistory table, with rows ordered newest updateTime first. It offers a
 * one-shot list, observable LiveData for all rows or one encoding, and single, batch and full
 * deletes.
 */
package com.torberio.usbd.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.torberio.usbd.db.entity.UsbWriteHistoryEntity

@Dao
interface UsbWriteHistoryDao {
    /**
     * Returns a plain list, so the call blocks. Room refuses to run it on the main thread unless
     * the database allows that.
     */
    @Query("select * from writehistory order by updateTime desc")
    fun selectAll(): List<UsbWriteHistoryEntity>
    
    @Query("select * from WriteHistory where encoding = :encoding order by updateTime desc")
    fun select(encoding: String): LiveData<List<UsbWriteHistoryEntity>>
    
    @Query("select * from WriteHistory order by updateTime desc")
    fun selectAllObservable(): LiveData<List<UsbWriteHistoryEntity>>
    
    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(his: UsbWriteHistoryEntity)
    
    @Delete
    fun delete(his: UsbWriteHistoryEntity)
    
    @Query("delete from WriteHistory")
    fun deleteAll()
    
    /**
     * Deletes every listed entity by primary key in one call. Entities with no matching row are
     * skipped.
     */
    @Delete
    fun deleteBatch(list: List<UsbWriteHistoryEntity>)
}
