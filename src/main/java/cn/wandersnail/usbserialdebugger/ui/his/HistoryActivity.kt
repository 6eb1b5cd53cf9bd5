/*
 * Shows the saved write history as a list and lets the user reuse, delete or clear records. The
 * layout binding gets the view model, whose history LiveData reaches the adapter through a binding
 * adapter. Swipes and clicks come back through the adapter's callbacks. A click posts the record
 * over EventBus and closes the screen, while the menu item clears all records after confirmation.
 */
package cn.wandersnail.usbserialdebugger.ui.his

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.HistoryActivityBinding
import cn.wandersnail.usbserialdebugger.entity.ActionEvent
import cn.wandersnail.usbserialdebugger.ui.BaseBindingActivity
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import cn.wandersnail.widget.recyclerview.SimpleItemTouchCallback

import org.greenrobot.eventbus.EventBus

class HistoryActivity : BaseBindingActivity<HistoryViewModel, HistoryActivityBinding>() {
    override fun getLayoutId() = R.layout.history_activity

    override fun getViewModelClass() = HistoryViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        val adapter = HistoryAdapter()
        // The adapter must be attached here because the binding adapter for the history list casts
        // the RecyclerView's adapter to HistoryAdapter.
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        // Long-press dragging is turned off, which leaves swiping as the only gesture. A swipe
        // reaches the adapter, which passes the record on for deletion.
        ItemTouchHelper(SimpleItemTouchCallback(adapter).apply { setLongPressDragEnabled(false) })
            .attachToRecyclerView(binding.recyclerView)
        adapter.onItemDeleteCallback = { viewModel.delete(it) }
        // The record's encoding and value go into a bundle under fixed keys for whoever handles
        // this action, and the screen finishes right after posting.
        adapter.onItemClickCallback = {
            val bundle = Bundle()
            bundle.putString("encoding", it.encoding)
            bundle.putString("value", it.value)
            EventBus.getDefault().post(ActionEvent("cn.wandersnail.spptool.ACTION_FILL_DATA_TO_WRITE_BOX", bundle))
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        menu?.findItem(R.id.menuAction)?.setTitle(R.string.clear)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuAction) {
            // Clearing needs confirmation; cancelling the dialog leaves the records untouched.
            DefaultAlertDialog(this)
                .setMessage(R.string.clear_record_warn)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { 
                    viewModel.clear()
                }
                .show()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
