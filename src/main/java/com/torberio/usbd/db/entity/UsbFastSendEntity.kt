package com.torberio.usbd.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "FastSendCmd")
class UsbFastSendEntity(
    var name: String = "",
    var encoding: String,
    var cmd: String,
    var index: Int = 0
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int = 0

    /**
     * Only encoding and cmd count here; two entries that differ just in name, index or id are
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UsbFastSendEntity) return false

        if (encoding != other.encoding) return false
        if (cmd != other.cmd) return false

        return true
    }

    override fun hashCode(): Int {
        var result = encoding.hashCode()
        result = 31 * result + cmd.hashCode()
        return result
    }
}
