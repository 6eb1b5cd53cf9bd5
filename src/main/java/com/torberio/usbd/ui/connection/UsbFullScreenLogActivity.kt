/*
 * Shows the connection's realtime log full screen, taking the view model from a
 * UsbConnectionActivity that AppHolder still holds; with no such activity it finishes at once. A
 * LogTimer reloads the adapter from the view model's log list on every tick unless paused. The
 * pause and clear buttons write to that shared view model, so both screens see the same pause flag
 * and log list. The timer is stopped both by the close button and in onDestroy.
 */
package com.torberio.usbd.ui.connection

import android.os.Bundle
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.AbstractTimer
import com.torberio.usbd.R
import com.torberio.usbd.databinding.RealtimeLogFullScreenActivityBinding
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity
import java.lang.ref.WeakReference

class UsbFullScreenLogActivity : UsbBaseSimpleBindingActivity<RealtimeLogFullScreenActivityBinding>() {
    private lateinit var viewModel: UsbConnectionViewModel
    private lateinit var adapter: UsbRealtimeLogListAdapter
    /**
     * LogTimer is a nested, not inner, class and keeps the activity only through a WeakReference,
     * so a pending tick does not hold a finished activity.
     */
    private var timer: AbstractTimer = LogTimer(this)

    override fun getLayoutId(): Int {
        return R.layout.realtime_log_full_screen_activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = AppHolder.instance.getActivity(UsbConnectionActivity::class.java.name)
        if (activity is UsbConnectionActivity) {
            viewModel = activity.viewModel
            binding.btnClose.setOnClickListener {
                timer.stop()
                finish()
            }
            adapter = UsbRealtimeLogListAdapter(this)
            binding.lv.adapter = adapter
            // The timestamp setting is copied once here, so changing it on the connection screen
            // later does not reach this list.
            adapter.showTimestamp = viewModel.showTimestamp.value == true
            timer.start(100, 300)
            binding.btnPause.setText(if (viewModel.pause.value == true) R.string.resume else R.string.pause)
            binding.btnPause.setOnClickListener {
                // The non-null assertion relies on pause always holding a value; the button label
                // is then refreshed to match the new state.
                viewModel.pause.value = !viewModel.pause.value!!
                binding.btnPause.setText(if (viewModel.pause.value == true) R.string.resume else R.string.pause)
            }
            binding.btnClear.setOnClickListener {
                viewModel.clearLogs()
                // clear(true) redraws the list right away instead of waiting for the next tick.
                adapter.clear(true)
            }
        } else {
            // On this path viewModel and adapter stay uninitialised, but the timer was never
            // started, so onTick never reaches them.
            finish()
        }
    }

    override fun onDestroy() {
        timer.stop()
        super.onDestroy()
    }

    // Periodically reloads the log list from the view model unless paused
    private class LogTimer(activity: UsbFullScreenLogActivity) : AbstractTimer(true) {
        private val weakActivity = WeakReference(activity)

        override fun onTick() {
            weakActivity.get()?.let {
                if (!it.viewModel.pause.value!!) {
                    // The count is captured before clear(false) empties the list; clear does not
                    // notify because addAll notifies anyway.
                    val previousCount = it.adapter.count
                    it.adapter.clear(false)
                    it.adapter.addAll(it.viewModel.logList)
                    // Example: 10 rows before and 12 logs now, with auto-scroll checked, selects
                    // index 11; an unchanged count leaves the scroll position alone.
                    if (it.binding.cbAutoScroll.isChecked && previousCount != it.viewModel.logList.size) {
                        it.binding.lv.setSelection(it.adapter.count - 1)
                    }
                }
            }
        }
    }
}
