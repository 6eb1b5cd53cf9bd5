/*
 * All fields are nullable; Gson leaves any the server omits as null.
 */
package cn.wandersnail.internal.api.entity.resp

import java.util.Date

/**
 * 权益包
 */
class BenefitPackage {
    var id: Long? = null
    var type: Int? = null
    //发送时间
    var createTime: Date? = null
    //过期时间
    var expireTime: Date? = null
}
