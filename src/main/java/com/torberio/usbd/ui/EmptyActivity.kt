package com.torberio.usbd.ui

import android.app.Activity
import android.os.Bundle

/**
 * 点击通信调试通知时打开：关闭自己，应用原有的界面回到前台
 */
class EmptyActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
