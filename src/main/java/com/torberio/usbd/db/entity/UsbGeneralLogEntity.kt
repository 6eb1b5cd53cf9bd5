/*
 * Room entity for one log line in table "CommLog", holding its creation time in milliseconds, a
 * color value and the text.
 */
package com.torberio.usbd.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.text.SimpleDateFormat
import java.util.Locale

@Entity(tableName = "CommLog")
class UsbGeneralLogEntity(
    val createTime: Long,
    val color: Int,
    val content: String
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0L
    /**
     * This is computed once when the object is built, in the default time zone, and is stored as
     * its own column.
     */
    var createDate: String =
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(createTime)
}
