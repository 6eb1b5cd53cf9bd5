/*
 * Account actions for the personal-center screen. cancelAccount and logout each raise loading,
 * call the server, and lower loading again in the callback. When they act, both drop the cached
 * LoginVO and UserDetailInfo and post the login-required action string on EventBus. cancelAccount
 * acts only on success and toasts the outcome either way, while logout acts on every response and
 * shows no toast.
 */
package com.torberio.usbd.ui.mine

import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.uicommon.BaseViewModel
import org.greenrobot.eventbus.EventBus

class UsbMineViewModel : BaseViewModel() {
    val nickname = MutableLiveData<String>()
    val vipState = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()

    /**
     * loading drives the fragment's LoadDialog, shown while the request runs.
     */
    fun cancelAccount() {
        // Raised before the request starts, and every response path below lowers it again, so a
        // response always closes the dialog.
        loading.value = true
        Api.instance().cancelAccount(object : RespCallback {
            override fun onResponse(isSuccess: Boolean, code: Int, msg: String) {
                loading.value = false
                // Cached login and user data are cleared only when the server confirms the
                // cancellation.
                if (isSuccess) {
                    Api.cache().run {
                        clean(LoginVO::class.java)
                        clean(UserDetailInfo::class.java)
                    }
                    // Posted as a plain String, so only String subscribers receive it, and each
                    // must compare this exact text.
                    EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED")
                }
                ToastUtils.showShort(
                    if (isSuccess) "账号注销成功"
                    else "注销失败"
                )
            }
        })
    }
    
    /**
     * Unlike cancelAccount, this ignores isSuccess and code entirely and shows no message, so a
     * failed server call still ends in the same local sign-out.
     */
    fun logout() {
        loading.value = true
        Api.instance().logout(object : RespCallback{
            override fun onResponse(isSuccess: Boolean, code: Int, msg: String) {
                loading.value = false
                // Logout clears the local session whatever the server result, so the user is
                // always signed out locally.
                Api.cache().run {
                    clean(LoginVO::class.java)
                    clean(UserDetailInfo::class.java)
                }
                EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED")
            }
        })
    }
}
