/*
 * Screen that lists saved quick-send commands. Its view model is linked to the view model of an
 * open connection screen, and the screen closes at once if no such screen is found. LiveData in
 * the view model drives the UI: each change to the command list is wrapped into checkable items,
 * and the manage and sort flags redraw the menu and the rows. Manage mode also slides a delete bar
 * into view. Menu actions switch these flags or open the edit dialog, and leaving either mode
 * clears all selections.
 */
package cn.wandersnail.usbserialdebugger.ui.fast

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.entity.EventObserver
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.data.entity.FastSendCmd
import cn.wandersnail.usbserialdebugger.databinding.FastSendActivityBinding
import cn.wandersnail.usbserialdebugger.ui.BaseBindingActivity
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionActivity
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import cn.wandersnail.widget.recyclerview.SimpleItemTouchCallback

class FastSendActivity : BaseBindingActivity<FastSendViewModel, FastSendActivityBinding>() {
    private var toggleAnimator: ValueAnimator? = null
    
    override fun getLayoutId() = R.layout.fast_send_activity

    override fun getViewModelClass() = FastSendViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        // Looks up a running connection screen; without one the screen finishes, and the return
        // skips all further setup, so no observers are registered.
        var activity = AppHolder.getInstance().getActivity(ConnectionActivity::class.java.name)
        if (activity is ConnectionActivity) {
            viewModel.connectionViewModel = activity.viewModel
        } else {
            finish()
            return
        }
        val adapter = FastSendAdapter(viewModel)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.setHasFixedSize(true)
        val callback = SimpleItemTouchCallback(adapter)
        // Built-in long-press drag and swipe are off, so rows move only when startDrag is called
        // on the helper, which is handed to the adapter.
        callback.isLongPressDragEnabled = false
        callback.isItemViewSwipeEnabled = false
        val helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(binding.recyclerView)
        adapter.itemTouchHelper = helper
        viewModel.showUpdateFastSendCmdEvent.observe(this, EventObserver<FastSendCmd> {
            showEditItemDialog(it)
        })
        viewModel.cmds.observe(this, Observer { cmds ->
            val checkableCmds = ArrayList<CheckableItem<FastSendCmd>>()
            // A null list gives an empty one. New wrappers are built on every change, and the menu
            // is redrawn because Sort is hidden for an empty list.
            cmds?.forEach {
                checkableCmds.add(CheckableItem(it))
            }
            viewModel.checkableCmds.value = checkableCmds
            invalidateOptionsMenu()
        })
        viewModel.manageMode.observe(this, Observer {
            invalidateOptionsMenu()
            toggleManageView(it)
            adapter.notifyDataSetChanged()
        })
        viewModel.sortMode.observe(this, Observer {
            invalidateOptionsMenu()
            adapter.notifyDataSetChanged()
        })
        binding.btnDelete.setOnClickListener {
            // The confirmation appears only when at least one item is checked; otherwise a toast
            // is shown.
            if (viewModel.hasItemSelected()) {
                showDeleteConfirmationPrompt()
            } else {
                ToastUtils.showShort(R.string.no_item_selected)
            }
        }
        viewModel.onDataFillToInputBoxEvent.observe(this, EventObserver {
            showDataFilledToWriteInput()
        })
    }
    
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.fast_send, menu)
        // The two flags and the list must already hold values, or the !! calls throw. Add and Sort
        // show only outside both modes, and Sort also needs at least one command; Finish shows
        // only inside either mode.
        menu?.findItem(R.id.menuAdd)?.isVisible = !viewModel.manageMode.value!! && !viewModel.sortMode.value!!
        menu?.findItem(R.id.menuSort)?.isVisible = !viewModel.manageMode.value!! && !viewModel.sortMode.value!! && viewModel.checkableCmds.value!!.isNotEmpty()
        menu?.findItem(R.id.menuFinish)?.isVisible = viewModel.manageMode.value!! || viewModel.sortMode.value!!
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAdd -> showEditItemDialog(null)
            R.id.menuFinish -> {
                // Leaving manage or sort mode also unchecks every item, so no selection carries
                // over into the next use of either mode.
                viewModel.manageMode.value = false
                viewModel.sortMode.value = false
                viewModel.selectAllOrNot(false)
            }
            R.id.menuSort -> viewModel.sortMode.value = true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteConfirmationPrompt() {
        DefaultAlertDialog(this)
                .setMessage(R.string.ensure_delete_selected_items)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) {
                    viewModel.deleteSelectedItems()
                }.show()
    }

    private fun showEditItemDialog(cmd: FastSendCmd?) {
        EditFastSendCmdDialog(this, viewModel, cmd).show()
    }

    private fun toggleManageView(show: Boolean) {
        // Removing the previous animator's listeners stops it from writing margins when the bar is
        // toggled again during an animation.
        toggleAnimator?.removeAllUpdateListeners()
        val lp: LinearLayout.LayoutParams = binding.manageBar.layoutParams as LinearLayout.LayoutParams
        // Shown means a bottom margin of 0 and hidden means minus 60 dp; e.g. at density 2, hiding
        // animates from 0 to -120 px.
        val margin = if (show) 0 else -UiUtils.dp2px(60f)
        toggleAnimator = ValueAnimator.ofInt(lp.bottomMargin, margin)
        toggleAnimator?.addUpdateListener {
            lp.bottomMargin = it.animatedValue as Int
            binding.manageBar.layoutParams = lp
        }
        toggleAnimator?.duration = 200
        // The overshoot interpolator makes the margin pass its target briefly before it settles,
        // over 200 ms.
        toggleAnimator?.interpolator = OvershootInterpolator(1f)
        toggleAnimator?.start()
    }
    
    private fun showDataFilledToWriteInput() {
        DefaultAlertDialog(this)
                .setMessage(R.string.data_fill_over_warn_msg)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.view) {
                    // Choosing View finishes this screen; Cancel only closes the prompt.
                    finish()
                }.show()
    }
}
