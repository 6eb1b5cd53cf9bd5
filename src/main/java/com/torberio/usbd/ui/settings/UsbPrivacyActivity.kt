/*
 * Shows a privacy screen: the activity uses its toolbar as the action bar, places a
 * PrivacyFragment in the layout's container and gives it a JumpCallback whose two methods each
 * open UsbWebViewActivity with a "title" and a "url" extra, the URL coming from AppConfigHelper.
 */
package com.torberio.usbd.ui.settings

import android.content.Intent
import android.os.Bundle

import cn.wandersnail.internal.uicommon.privacy.JumpCallback
import cn.wandersnail.internal.uicommon.privacy.PrivacyFragment

import com.torberio.usbd.R
import com.torberio.usbd.databinding.PrivacyActivityBinding
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity
import com.torberio.usbd.ui.UsbWebViewActivity

class UsbPrivacyActivity : UsbBaseSimpleBindingActivity<PrivacyActivityBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.privacy_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        val fragment = PrivacyFragment()
        // Both targets reuse the same web activity and differ only in the title and the URL they
        // pass.
        fragment.setJumpCallback(object : JumpCallback {
            override fun goPolicy() {
                val intent = Intent(this@UsbPrivacyActivity, UsbWebViewActivity::class.java)
                intent.putExtra("title", getString(R.string.privacy_policy))
                intent.putExtra("url", AppConfigHelper.getPolicyUrl())
                startActivity(intent)
            }

            override fun goUseragreement() {
                val intent = Intent(this@UsbPrivacyActivity, UsbWebViewActivity::class.java)
                intent.putExtra("title", "用户协议")
                intent.putExtra("url", AppConfigHelper.getUserAgreementUrl())
                startActivity(intent)
            }
        })
        // Using replace rather than add means a recreated activity, which runs onCreate again,
        // swaps its new fragment in for any fragment already in the container instead of stacking
        // a second one on top.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
