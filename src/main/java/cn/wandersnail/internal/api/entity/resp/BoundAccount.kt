/*
 * Plain nullable holder for one bound account's identity and display fields.
 */
package cn.wandersnail.internal.api.entity.resp

class BoundAccount {
    var identityType: String? = null
    var nickname: String? = null
    var figureUrl: String? = null
    var identifier: String? = null
    var currentLogin: Boolean? = null
}
