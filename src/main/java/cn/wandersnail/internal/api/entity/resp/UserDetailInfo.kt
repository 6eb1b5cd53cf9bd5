/*
 * A null vipInfo or a null expirationTime leaves no VIP expiry to compare.
 */
package cn.wandersnail.internal.api.entity.resp

import java.util.Date

/**
 * 用户详细信息。A user is VIP while vipInfo.expirationTime lies in the future.
 */
class UserDetailInfo {
    var vipInfo: VipInfo? = null

    class VipInfo {
        //VIP到期时间
        var expirationTime: Date? = null
    }
}
