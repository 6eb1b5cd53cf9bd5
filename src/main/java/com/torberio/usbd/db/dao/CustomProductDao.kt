/*
 * Room DAO for the CustomProduct table. selectAll returns LiveData, which emits again after each
 * add, update, delete or deleteAll, with the newest _id first.
 */
package com.torberio.usbd.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.torberio.usbd.db.entity.CustomProduct

@Dao
interface CustomProductDao {
    @Insert
    fun add(product: CustomProduct)
    
    @Delete
    fun delete(product: CustomProduct)
    
    @Update
    fun update(product: CustomProduct)
    
    @Query("select * from customproduct order by _id desc")
    fun selectAll(): LiveData<List<CustomProduct>>
    
    @Query("delete from customproduct")
    fun deleteAll()
}
