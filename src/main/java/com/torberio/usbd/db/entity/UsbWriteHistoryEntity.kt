/*
 * Room entity for previously written values, with encoding plus value as the composite key, so
 * each text occurs once per encoding.
 */
package com.torberio.usbd.db.entity

import androidx.room.Entity

@Entity(tableName = "WriteHistory", primaryKeys = ["encoding", "value"])
class UsbWriteHistoryEntity(
    val encoding: String,
    val value: String,
    val updateTime: Long
) {
    /**
     * Only the value is returned, without encoding or time.
     */
    override fun toString(): String {
        return value
    }
}
