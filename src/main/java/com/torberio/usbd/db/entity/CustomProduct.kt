package com.torberio.usbd.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class CustomProduct(
    val vid: Int,
    val pid: Int,
    val driver: String,
    val driverClassName: String
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Int = 0

    /**
     * The id and driver fields are ignored here, so a stored row equals a fresh unsaved instance
     * that has the same IDs and class name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CustomProduct

        if (vid != other.vid) return false
        if (pid != other.pid) return false
        if (driverClassName != other.driverClassName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = vid
        result = 31 * result + pid
        result = 31 * result + driverClassName.hashCode()
        return result
    }
}
