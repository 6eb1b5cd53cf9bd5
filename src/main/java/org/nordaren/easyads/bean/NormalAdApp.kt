/*
 * Holds one ad network's app credentials and its ad codes, identified by adnName and appId. It is
 * ordered by priority alone, so two apps that are equal can still compare unequal, and two unequal
 * apps can compare as 0.
 */
package org.nordaren.easyads.bean

class NormalAdApp : Comparable<NormalAdApp> {

    var enabled: Boolean? = null
    var adnName: String? = null     // ADN 平台名称
    var appId: String? = null       // ADN 平台 ID
    var appKey: String? = null      // ADN 平台 KEY
    var priority: Int? = null       // 优先级
    var codeList: List<NormalAdCode>? = null

    // Ignore "enabled" "priority" attr
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != NormalAdApp::class.java) return false
        other as NormalAdApp
        if (adnName != other.adnName) return false
        if (appId != other.appId) return false
        return true
    }

    override fun hashCode(): Int {
        // A null adnName or appId hashes as 0 through Kotlin's nullable hashCode.
        var result = adnName.hashCode()
        result = 31 * result + appId.hashCode()
        return result
    }

    override fun compareTo(other: NormalAdApp): Int {
        // Sorts ascending with null counted as 0. For example, priority 2 against 5 gives -3, so
        // the lower number comes first.
        return (priority ?: 0) - (other.priority ?: 0)
    }

}
