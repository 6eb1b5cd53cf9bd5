/*
 * Holds one ad-slot configuration record whose identity is its type and codeId. equals and
 * hashCode both use only these two fields, so records that differ only in enabled, render type,
 * aspect ratio or bottom code compare equal and share one hash slot.
 */
package org.nordaren.easyads.bean

class GroMoreCode {

    var enabled = false
    var renderType = 0
    var type = ""           // 广告类型：SPLASH/BANNER/NATIVE...
    var codeId = ""         // 广告位ID
    var aspectRatio = ""    // 广告视频位长宽比
    var bottomCode: BottomCode? = null  // spread 广告位的底通 codeId

    // Ignore "renderType" and "aspectRatio" and "bottomCode" attr
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact class rather than an instance check, so a subclass object never
        // equals a GroMoreCode.
        if (other?.javaClass != GroMoreCode::class.java) return false
        other as GroMoreCode
        if (type != other.type) return false
        if (codeId != other.codeId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + codeId.hashCode()
        return result
    }

    class BottomCode {
        var adnName = ""
        var codeId = ""     // 底通广告位ID
        var appId = ""      // 底通 appId
        var appKey = ""     // 底通 appKey
    }

}
