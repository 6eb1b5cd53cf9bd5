package org.nordaren.easyads.bean

/**
 * Two entries are equal when their id matches, whatever their enabled flag, name, appId or appKey,
 * so a set keeps one entry per platform ID.
 */
class GroMoreADN {

    var enabled = false
    var id = ""     // 平台ID
    var name = ""   // 平台名称
    var appId = ""  // ADN 平台 ID
    var appKey = "" // ADN 平台 KEY

    // Ignore "appId" and "name" attr
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means a subclass instance never equals a GroMoreADN.
        if (other?.javaClass != GroMoreADN::class.java) return false
        return id == (other as GroMoreADN).id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

}
