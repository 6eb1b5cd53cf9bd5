/*
 * Holds the selected index for the main screen, starting at 0. On lifecycle creation it also
 * rechecks a stored login. When the API does not already require login, it asks for a token check.
 * A failed check, or one after which login is required, clears the cached login and user details
 * and posts an action string on the default EventBus.
 */
package com.torberio.usbd.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.uicommon.BaseViewModel

import org.greenrobot.eventbus.EventBus

class UsbMainViewModel : BaseViewModel() {
    val checkedIndex = MutableLiveData<Int>()

    init {
        checkedIndex.value = 0
    }

    fun check(index: Int) {
        // Writes only when the value differs, so observers are not re-notified for the same index.
        if (checkedIndex.value == null || checkedIndex.value!! != index) {
            checkedIndex.value = index
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        if (!Api.instance().isLoginRequired) {
            Api.instance().checkTokenValidity(object : RespCallback {
                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    // A failed response and a response that leaves login required are handled the
                    // same way.
                    if (!success || Api.instance().isLoginRequired) {
                        Api.cache().clean(LoginVO::class.java)
                        Api.cache().clean(UserDetailInfo::class.java)
                        EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED")
                    }
                }
            })
        }
    }
}
