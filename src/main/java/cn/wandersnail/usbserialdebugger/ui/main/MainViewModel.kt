/*
 * Keeps the selected tab index that MainActivity observes, and on lifecycle creation checks the
 * login token, posting a login-required action over EventBus when the check fails or login becomes
 * required.
 */
package cn.wandersnail.usbserialdebugger.ui.main

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.uicommon.BaseViewModel
import org.greenrobot.eventbus.EventBus

class MainViewModel : BaseViewModel() {
    /**
     * Starts at 0, the devices tab.
     */
    val checkedIndex = MutableLiveData(0)

    fun check(index: Int) {
        // Assigns only on change, so observers do not rerun for the tab already shown.
        if (checkedIndex.value == null || checkedIndex.value != index) {
            checkedIndex.value = index
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Checks the token only when login is not already required.
        if (!Api.instance().isLoginRequired) {
            Api.instance().checkTokenValidity(object : RespCallback {
                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    if (!success || Api.instance().isLoginRequired) {
                        EventBus.getDefault().post("cn.wandersnail.bleutility.ACTION_ON_LOGIN_REQUIRED")
                    }
                }
            })
        }
    }
}
