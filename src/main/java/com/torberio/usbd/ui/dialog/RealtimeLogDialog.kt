/*
 * Opens a dialog at full width and 80% of screen height that mirrors log messages into its text
 * view. It does this by installing a Logger filter and an ad logger callback, each of which
 * appends every message followed by a newline.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity

import cn.wandersnail.ad.core.AdLogger
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog

import com.torberio.usbd.MyApp
import com.torberio.usbd.databinding.RealtimeLogDialogBinding

class RealtimeLogDialog(
    activity: Activity,
    binding: RealtimeLogDialogBinding = RealtimeLogDialogBinding.inflate(activity.layoutInflater)
) :
    BaseDialog<RealtimeLogDialog>(activity, binding.root) {
    init {
        setSize(UiUtils.getDisplayScreenWidth(), (UiUtils.getDisplayScreenHeight() * 0.8).toInt())
        // Any failure while appending is swallowed so logging goes on; the filter returns true for
        // every message.
        Logger.setFilter { _, msg ->
            try {
                binding.tvLog.append(msg + '\n')
            } catch (_: Throwable) {
            }
            true
        }
        MyApp.instance.adProvider?.logger?.setCallback(object : AdLogger.Callback {
            override fun onLog(tag: String, msg: String) {
                try {
                    binding.tvLog.append(msg + '\n')
                } catch (_: Throwable) {
                }
            }
        })
    }
}
