/*
 * Builds one Room database file on first use and hands out one cached data source per table, each
 * wrapping the matching DAO. Each public getter locks on this object, creates its data source
 * through getDatabase the first time, and returns the same instance on later calls. getDatabase
 * builds the database only when none is stored, and createDatabase stores the built instance.
 * Because every call to getDatabase sits inside one of these locks, only one database gets built.
 */
package com.torberio.usbd.db

import android.content.Context

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.torberio.usbd.db.source.CustomProductDataSource
import com.torberio.usbd.db.source.UsbFastSendDataSource
import com.torberio.usbd.db.source.UsbGeneralLogDataSource
import com.torberio.usbd.db.source.UsbWriteHistoryDataSource

object UsbDataSourceManager {
    
    /**
     * Uses the application context because the built database is kept in a static field and
     * outlives the caller.
     */
    private fun createDatabase(context: Context) =
        Room.databaseBuilder(context.applicationContext, UsbMyDatabase::class.java, "blexie.db")
            .addMigrations(MIGRATION_1_2).build()
            .also { database = it }
    
    private var database: UsbMyDatabase? = null
    
    private fun getDatabase(context: Context): UsbMyDatabase = database ?: createDatabase(context)
    
    /**
     * Creates the CustomProduct table when a version-1 file is opened. The columns must match the
     * CustomProduct entity, or Room's schema check fails when the database opens.
     */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `CustomProduct` (`vid` INTEGER NOT NULL, `pid` INTEGER NOT NULL, `driver` TEXT NOT NULL, `driverClassName` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        }
    }
    
    private var writeHistoryDataSource: UsbWriteHistoryDataSource? = null
    fun getWriteHistoryDataSource(context: Context): UsbWriteHistoryDataSource =
        synchronized(this) {
            // The first call creates the data source. Later calls skip this branch and share one
            // instance.
            if (null == writeHistoryDataSource) {
                writeHistoryDataSource =
                    UsbWriteHistoryDataSource(getDatabase(context).writeHistoryDao())
            }
            // The `!!` cannot fail here, because the field was assigned above while the lock was
            // held.
            writeHistoryDataSource!!
        }
    
    private var generalLogDataSource: UsbGeneralLogDataSource? = null
    fun getCommLogDataSource(context: Context) = synchronized(this) {
        if (null == generalLogDataSource) {
            generalLogDataSource = UsbGeneralLogDataSource(getDatabase(context).commLogDao())
        }
        generalLogDataSource!!
    }
    
    private var fastSendDataSource: UsbFastSendDataSource? = null
    fun getFastSendDataSource(context: Context) = synchronized(this) {
        if (null == fastSendDataSource) {
            fastSendDataSource = UsbFastSendDataSource(getDatabase(context).fastSendDao())
        }
        fastSendDataSource!!
    }
    
    private var customProductDataSource: CustomProductDataSource? = null
    fun getCustomProductDataSource(context: Context) = synchronized(this) {
        if (null == customProductDataSource) {
            customProductDataSource = CustomProductDataSource(getDatabase(context).customProductDao())
        }
        customProductDataSource!!
    }
    
    
}
