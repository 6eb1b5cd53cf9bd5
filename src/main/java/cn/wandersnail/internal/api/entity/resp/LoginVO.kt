/*
 * Every field is nullable, so a response missing any of them still parses; userInfo and
 * boundAccounts are filled from nested JSON.
 */
package cn.wandersnail.internal.api.entity.resp

/**
 * 登录结果，缓存后作为登录状态。token is sent with every request while cached.
 */
class LoginVO {
    var token: String? = null
    //token到期时间（毫秒）
    var expires: Long? = null
    //登录方式，登录成功后由客户端写入
    var loginType: String? = null
    var userInfo: UserInfo? = null
    //已绑定的账户
    var boundAccounts: List<BoundAccount>? = null

    class UserInfo {
        var nickname: String? = null
        //头像地址
        var figureUrl: String? = null
    }
}
