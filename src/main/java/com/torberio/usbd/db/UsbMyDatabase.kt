/*
 * Declares the Room database with four tables, one DAO per table. UsbDataConverter lets entity
 * fields of type Boolean, Date and UUID be stored as SQLite integers and text.
 */
package com.torberio.usbd.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.torberio.usbd.db.converter.UsbDataConverter
import com.torberio.usbd.db.dao.CustomProductDao
import com.torberio.usbd.db.dao.UsbFastSendDao
import com.torberio.usbd.db.dao.UsbGeneralLogDao
import com.torberio.usbd.db.dao.UsbWriteHistoryDao
import com.torberio.usbd.db.entity.CustomProduct
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity

/**
 * Version 2 matches the target of MIGRATION_1_2. Raising it needs another migration, or Room
 * throws when it opens an older file. exportSchema is false, so no schema file is written.
 */
@Database(entities = [UsbWriteHistoryEntity::class, UsbGeneralLogEntity::class,UsbFastSendEntity::class, CustomProduct::class], version = 2, exportSchema = false)
@TypeConverters(UsbDataConverter::class)
abstract class UsbMyDatabase : RoomDatabase() {
    abstract fun writeHistoryDao(): UsbWriteHistoryDao
    abstract fun commLogDao(): UsbGeneralLogDao
    abstract fun fastSendDao(): UsbFastSendDao
    abstract fun customProductDao(): CustomProductDao
}
