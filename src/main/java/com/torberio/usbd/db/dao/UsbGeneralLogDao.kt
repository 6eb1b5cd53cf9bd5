/*
 * Room DAO for the commlog table, grouped by the createDate string. It lists distinct dates, reads
 * or searches one date's rows, and deletes them by date or all at once.
 */
package com.torberio.usbd.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.torberio.usbd.db.entity.UsbGeneralLogEntity

@Dao
interface UsbGeneralLogDao {
    /**
     * GROUP BY yields one row per distinct createDate. The descending order compares the values as
     * text.
     */
    @Query("select createDate from commlog group by createDate order by createDate desc")
    fun selectAllDates(): LiveData<List<String>>
    
    @Query("select * from commlog where createDate = :date")
    fun select(date: String): List<UsbGeneralLogEntity>
    
    /**
     * Matches rows whose content contains `like`. A % or _ inside `like` acts as a LIKE wildcard,
     * and SQLite matches ASCII letters without regard to case.
     */
    @Query("select * from commlog where createDate = :date and content like '%' || :like || '%'")
    fun selectLike(date: String, like: String): List<UsbGeneralLogEntity>
    
    @Insert
    fun insert(log: UsbGeneralLogEntity)
    
    @Query("delete from commlog where createDate = :date")
    fun delete(date: String)
    
    @Query("delete from commlog")
    fun deleteAll()
}
