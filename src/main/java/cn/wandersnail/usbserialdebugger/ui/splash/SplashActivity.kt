/*
 * Runs the app's launch screen: it shows the app name and version, then makes the user accept the
 * privacy policy if they have not already. After that it may ask for READ_PHONE_STATE, then shows
 * a splash ad and finally opens MainActivity. Control moves forward only through callbacks: the
 * policy dialog calls handlePermissionRequest, the permission result or an already-granted check
 * calls showAd, and the ad loader's trailing lambda calls navigate. The loaded ad is kept in
 * splashAd so that lifecycle events can be passed to it.
 */
package cn.wandersnail.usbserialdebugger.ui.splash

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import cn.wandersnail.ad.core.SplashAd
import cn.wandersnail.commons.helper.PermissionsRequester2
import cn.wandersnail.commons.util.DateUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.utils.AppInfoUtil
import cn.wandersnail.usbserialdebugger.MyApplication
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.SplashActivityBinding
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.ui.BaseSimpleBindingActivity
import cn.wandersnail.usbserialdebugger.ui.dialog.PrivacyPolicyDialog
import cn.wandersnail.usbserialdebugger.ui.main.MainActivity
import cn.wandersnail.usbserialdebugger.util.Utils
import com.tencent.mmkv.MMKV

class SplashActivity: BaseSimpleBindingActivity<SplashActivityBinding>() {
    private var permissionRequester: PermissionsRequester2? = null
    var splashAd: SplashAd? = null
    override val layoutId: Int
        get() = R.layout.splash_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.appName = AppInfoUtil.getAppName(this)
        binding.version = AppInfoUtil.getVersionName(this)
        permissionRequester = PermissionsRequester2(this)
        val permissions = ArrayList<String>()
        val lastDenyTime = MMKV.defaultMMKV().decodeLong("deny_read_phone_state_permission_time")
        val lastShowPolicyTime = MMKV.defaultMMKV().decodeLong("privacy_policy_shown_time")
        // Android 10之前，隐私政策不是今天才显示且今天未拒绝过权限时，请求READ_PHONE_STATE权限
        if (lastShowPolicyTime > 0 && !DateUtils.isToday(lastShowPolicyTime) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !DateUtils.isToday(lastDenyTime)) {
            // lastShowPolicyTime > 0 means the policy was shown on an earlier launch, so the very
            // first launch never asks for this permission.
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        // Runs after checkAndRequest. Any refusal stores the current time, and the isToday check
        // above then stops the request from being repeated on the same day. The flow goes on to
        // the ad whether or not permission was granted.
        permissionRequester!!.setCallback { refusedPermissions ->
            if (refusedPermissions.isNotEmpty()) {//拒绝了至少有一个权限
                //保存拒绝日期时间
                MMKV.defaultMMKV().encode("deny_read_phone_state_permission_time", System.currentTimeMillis())
            }
            showAd()
        }
        // Once the policy has been accepted, later launches skip the dialog and go straight to the
        // permission step.
        if (MyApplication.instance.policyAgreed) {
            handlePermissionRequest(permissions)
        } else {
            val dialog = PrivacyPolicyDialog(this)
            dialog.setCallback {
                if (it) {
                    MyApplication.instance.onPolicyAgreed()
                    handlePermissionRequest(permissions)
                } else {
                    finish()
                }
            }
            // Posting through adContainer delays the dialog by 2000 ms on the main thread, so the
            // splash layout is visible first.
            binding.adContainer.postDelayed({ dialog.show() }, 2000)
        }
    }

    /**
     * Needs permissionRequester and its callback to be set up in onCreate first. When the
     * permissions are already held, the ad is shown directly; otherwise the result comes back
     * through that callback.
     */
    private fun handlePermissionRequest(permissions: ArrayList<String>) {
        if (permissionRequester!!.hasPermissions(permissions)) {
            showAd()
        } else {
            permissionRequester!!.checkAndRequest(permissions)
        }
    }

    override fun onDestroy() {
        splashAd?.destroy()
        super.onDestroy()
    }

    /**
     * Returning true marks Back and Home as handled, so these keys cannot leave the splash screen
     * while the dialog or ad is up.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    /**
     * splashAd stays null until the loader's first lambda sets it, so these lifecycle forwards do
     * nothing before the ad loads.
     */
    override fun onResume() {
        super.onResume()
        splashAd?.onActivityResume()
    }

    override fun onPause() {
        super.onPause()
        splashAd?.onActivityPause()
    }

    override fun onStop() {
        super.onStop()
        splashAd?.onActivityStop()
    }

    /**
     * The ad load starts only after getClientIp calls back.
     */
    private fun showAd() {
        MyApplication.instance.getClientIp {
            MyApplication.instance.geoAddress
            // The first lambda keeps the loaded ad for lifecycle forwarding and destroy. The
            // trailing lambda moves on to MainActivity.
            AdLoader.load(this, binding.adContainer, UiUtils.getDisplayScreenHeight(), false, 5000, { info ->
                splashAd = info.ad
            }) {
                navigate()
            }
        }
    }

    /**
     * The permission callback is cleared so that a late permission result cannot call showAd
     * again. Finishing removes the splash from the back stack.
     */
    internal fun navigate() {
        permissionRequester?.setCallback(null)
        Utils.startActivity(this, Intent(this, MainActivity::class.java))
        finish()
    }
}
