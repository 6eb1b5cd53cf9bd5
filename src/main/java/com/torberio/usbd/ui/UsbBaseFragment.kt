package com.torberio.usbd.ui

import androidx.fragment.app.Fragment

/**
 * Fragment基类
 */
abstract class UsbBaseFragment : Fragment() {
    /**
     * 返回键按下时，返回true表示已处理，Activity不再关闭
     */
    open fun onBackPress(): Boolean = false
}
