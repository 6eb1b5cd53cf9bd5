/*
 * Shows a ConnectionActivity's log list full screen, using the view model of the
 * ConnectionActivity that AppHolder holds. If no such activity is found, the screen finishes at
 * once. A repeating timer rebuilds the adapter from viewModel.logList on each tick, but only while
 * the view model's pause flag is false. The pause button flips that flag, and the clear button
 * empties both the view model's logs and the adapter. The timer is stopped when the screen is
 * closed and again in onDestroy.
 */
package cn.wandersnail.usbserialdebugger.ui.connection

import android.os.Bundle

import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.AbstractTimer
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.RealtimeLogFullScreenActivityBinding
import cn.wandersnail.usbserialdebugger.ui.BaseSimpleBindingActivity

import java.lang.ref.WeakReference

class FullScreenLogActivity : BaseSimpleBindingActivity<RealtimeLogFullScreenActivityBinding>() {
    private lateinit var adapter: RealtimeLogListAdapter
    private lateinit var viewModel: ConnectionViewModel
    /**
     * The timer is created with the activity, but it holds the activity only through a
     * WeakReference, so a pending tick cannot keep a finished activity alive.
     */
    private var timer: AbstractTimer = LogTimer(this)

    override val layoutId: Int
        get() = R.layout.realtime_log_full_screen_activity
    
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The activity is looked up by its class name, and a missing or mismatched result takes
        // the finish branch below.
        val activity = AppHolder.getInstance().getActivity(ConnectionActivity::class.java.name)
        if (activity is ConnectionActivity) {
            viewModel = activity.viewModel
            binding.btnClose.setOnClickListener {
                timer.stop()
                finish()
            }
            adapter = RealtimeLogListAdapter(this)
            binding.lvLogs.adapter = adapter
            // The timer starts only after viewModel and adapter are assigned, because onTick reads
            // both lateinit fields.
            timer.start(100, 300)
            binding.btnPause.setText(if (viewModel.pause.value == true) R.string.resume else R.string.pause)
            binding.btnPause.setOnClickListener {
                viewModel.pause.value = !viewModel.pause.value!!
                binding.btnPause.setText(if (viewModel.pause.value == true) R.string.resume else R.string.pause)
            }
            binding.btnClear.setOnClickListener {
                viewModel.clearLogs()
                // Notifying here empties the list on screen at once instead of waiting for the
                // next tick.
                adapter.clear(true)
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        timer.stop()
        super.onDestroy()
    }

    private class LogTimer(activity: FullScreenLogActivity) : AbstractTimer(true) {
        private val weakActivity: WeakReference<FullScreenLogActivity> = WeakReference(activity)
        override fun onTick() {
            weakActivity.get()?.apply { 
                // While paused, ticks do nothing, so the list stays frozen on its last snapshot.
                if (!viewModel.pause.value!!) {
                    // The row count is saved before the rebuild so the list scrolls only when the
                    // number of logs changed. For example, 40 rows before and 42 logs now scrolls
                    // to row 41.
                    val count = adapter.count
                    // No notify is needed here because addAll notifies right after refilling,
                    // which avoids drawing an empty frame.
                    adapter.clear(false)
                    adapter.addAll(viewModel.logList)
                    if (binding.chkAutoScroll.isChecked && count != viewModel.logList.size) {
                        binding.lvLogs.setSelection(adapter.count - 1)
                    }
                }
            }
        }
    }
}
