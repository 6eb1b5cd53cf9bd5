/*
 * Each check compares code with one constant, so at most one of them is true for any response.
 */
package cn.wandersnail.internal.api.entity.resp

/**
 * Base of every API response: code 0 is success, any other code carries its reason in msg. The
 * token codes tell why a login is no longer accepted.
 */
open class Resp {
    /**
     * Gson builds the object with its no-arg constructor, so a response without a code field keeps
     * -1 and counts as failed.
     */
    var code: Int = -1
    var msg: String = ""

    val isSuccessful: Boolean
        get() = code == SUCCESS

    //token已过期
    val isTokenExpired: Boolean
        get() = code == TOKEN_EXPIRED

    //token无效（不存在或已注销）
    val isTokenInvalid: Boolean
        get() = code == TOKEN_INVALID

    //token格式不合法
    val isTokenIllegal: Boolean
        get() = code == TOKEN_ILLEGAL

    //缺少token
    val isTokenMissing: Boolean
        get() = code == TOKEN_MISSING

    companion object {
        const val SUCCESS = 0
        const val TOKEN_MISSING = 1001
        const val TOKEN_INVALID = 1002
        const val TOKEN_EXPIRED = 1003
        const val TOKEN_ILLEGAL = 1004
    }
}
