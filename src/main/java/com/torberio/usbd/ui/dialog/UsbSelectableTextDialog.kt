/*
 * Shows text in a selectable TextView inside an AlertDialog, with a button that swaps in a second
 * version of the text. One dialog is built in init and reused, and show sets both texts before
 * display. The button handler reads the stored second text when clicked.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import cn.wandersnail.commons.util.UiUtils
import com.torberio.usbd.R

/**
 * <pre>
 *     desc   : 可选择文本对话框
 * </pre>
 */
class UsbSelectableTextDialog(activity: Activity) {
    private val tv: TextView
    
    /**
     * Replaced on every show; empty until the first show.
     */
    private var noTimestamp = ""
    
    private val dialog: AlertDialog
    
    init {
        tv = TextView(activity).apply { 
            setTextIsSelectable(true)
            setTextColor(ContextCompat.getColor(activity, R.color.textColor))
            val padding = UiUtils.dp2px(8f)
            // From the 8 dp base this gives 16 dp left, 8 dp top and right, and 0 bottom.
            setPadding(padding * 2, padding, padding, 0)
        }
        // The swap is one-way: no button restores the original text until show is called again.
        dialog = AlertDialog.Builder(activity)
                .setTitle(R.string.long_press_to_select_text)
                .setView(tv)
                .setPositiveButton(R.string.close, null)
                .setNegativeButton("去掉时间戳") { dialog, _ -> 
                    tv.text = noTimestamp
                    // 点击按钮后对话框会关闭，稍后重新显示
                    tv.postDelayed({ 
                        (dialog as AlertDialog).show() 
                    }, 100)
                }
                .create()
    }
    
    fun show(text: String, noTimestamp: String) {
        tv.text = text
        this.noTimestamp = noTimestamp
        dialog.show()
    }
}
