/*
 * Converts Boolean, Date and UUID values to and from the Int, Long and String forms that Room can
 * store in SQLite.
 */
package com.torberio.usbd.db.converter

import androidx.room.TypeConverter

import java.util.Date
import java.util.UUID

class UsbDataConverter {
    
    /**
     * Only 1 reads as true; null, 0 and 2 all become false.
     */
    @TypeConverter
    fun toBoolean(b: Int?): Boolean = null != b && b == 1
    
    @TypeConverter
    fun toDate(timestamp: Long?): Date? =
        if (timestamp == null) null else Date(timestamp)
    
    @TypeConverter
    fun toInteger(b: Boolean): Int = if (b) 1 else 0
    
    @TypeConverter
    fun toString(uuid: UUID): String = uuid.toString()
    
    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time
    
    @TypeConverter
    fun toUUID(s: String): UUID = UUID.fromString(s)
}
