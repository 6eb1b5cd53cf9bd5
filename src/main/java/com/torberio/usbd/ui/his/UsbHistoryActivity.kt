/*
 * Shows the saved write history in a list and binds the history view model to the layout. Tapping
 * a row posts an event that carries the row's encoding and value, then closes the screen. Swiping
 * a row removes it and asks the view model to delete it. The single menu item is retitled "clear"
 * and, once confirmed, deletes every record.
 */
package com.torberio.usbd.ui.his

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager

import cn.wandersnail.widget.dialog.DefaultAlertDialog
import cn.wandersnail.widget.recyclerview.SimpleItemTouchCallback

import com.torberio.usbd.R
import com.torberio.usbd.databinding.HistoryActivityBinding
import com.torberio.usbd.entity.UsbActionEvent
import com.torberio.usbd.ui.UsbBaseBindingActivity

import org.greenrobot.eventbus.EventBus

class UsbHistoryActivity : UsbBaseBindingActivity<UsbHistoryViewModel, HistoryActivityBinding>() {
    override fun getLayoutId(): Int = R.layout.history_activity

    override fun getViewModelClass(): Class<UsbHistoryViewModel> = UsbHistoryViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar becomes the action bar so that the menu built in onCreateOptionsMenu appears
        // on it.
        setSupportActionBar(binding.toolbar)
        // This gives layout expressions access to the view model's LiveData, such as the tip flag
        // and the history list.
        binding.setViewModel(viewModel)
        val adapter = UsbHistoryAdapter().apply {
            // The adapter reports a swiped entity here, and this forwards it to the view model for
            // deletion from the data source.
            onItemDeleteCallback = { history ->
                viewModel.delete(history)
            }
            // The tapped entity's encoding and value go into a Bundle under the fill-write-box
            // action, and finish() then closes this screen.
            onItemClickCallback = {
                EventBus.getDefault().post(
                    UsbActionEvent(
                        "com.torberio.usbd.ACTION_FILL_DATA_TO_WRITE_BOX",
                        Bundle().apply {
                            putString("encoding", it.encoding)
                            putString("value", it.value)
                        })
                )
                finish()
            }
        }
        // updateHistory casts this RecyclerView's adapter to UsbHistoryAdapter, so the adapter
        // must be set before bound data arrives.
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        val callback = SimpleItemTouchCallback(adapter).apply {
            // With long-press dragging off, swiping is the only touch gesture that changes the
            // list.
            isLongPressDragEnabled = false
        }
        // Attaching the helper sends swipe gestures through the callback to the adapter's
        // onItemSwiped.
        ItemTouchHelper(callback).attachToRecyclerView(binding.recyclerView)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The shared one-item menu is reused, and its only action is relabelled as clear.
        menuInflater.inflate(R.menu.single_item_menu, menu)
        menu?.findItem(R.id.menuAction)?.apply {
            setTitle(R.string.clear)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menuAction) {
            // Cancel passes a null listener, so it only dismisses the dialog; OK clears all
            // history.
            DefaultAlertDialog(this)
                .setMessage(R.string.clear_record_warn)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) {
                    viewModel.clear()
                }
                .show()
            // Returning true marks the item as handled so it goes no further.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
