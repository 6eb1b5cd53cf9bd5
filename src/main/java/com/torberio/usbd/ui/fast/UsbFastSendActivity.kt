/*
 * Runs the fast-send command screen, which only works while AppHolder still holds a
 * UsbConnectionActivity; otherwise it finishes at once. It takes that activity's view model so
 * commands are written through the existing connection, then sets up a RecyclerView whose
 * ItemTouchHelper only allows drags started from each row's handle. LiveData drives the rest: cmds
 * are wrapped into checkableCmds, and manageMode or sortMode changes rebuild the options menu,
 * rebind the rows and slide the manage bar. The menu code reads these LiveData values with !!, so
 * they must already hold values when the menu is created.
 */
package com.torberio.usbd.ui.fast

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.entity.EventObserver
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import cn.wandersnail.widget.recyclerview.SimpleItemTouchCallback
import com.torberio.usbd.R
import com.torberio.usbd.databinding.FastSendActivityBinding
import com.torberio.usbd.db.entity.UsbFastSendEntity
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.ui.connection.UsbConnectionActivity

class UsbFastSendActivity :
    UsbBaseBindingActivity<UsbFastSendViewModel, FastSendActivityBinding>() {
    /**
     * Kept so that each toggle can strip the update listeners of the previous animation, so an
     * older run no longer writes the margin.
     */
    private var toggleAnimator: ValueAnimator? = null
    override fun getLayoutId() = R.layout.fast_send_activity

    override fun getViewModelClass() = UsbFastSendViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        val connectionActivity =
            AppHolder.getInstance().getActivity(UsbConnectionActivity::class.java.name)
        // Without the connection screen there is no connection view model to write through, so
        // this screen closes (see the else branch).
        if (connectionActivity is UsbConnectionActivity) {
            viewModel.connectionViewModel = connectionActivity.viewModel

            // 初始化列表
            val adapter = UsbFastSendAdapter(viewModel)
            binding.recyclerView.adapter = adapter
            binding.recyclerView.layoutManager = LinearLayoutManager(this)
            binding.recyclerView.setHasFixedSize(true)
            // 初始化条目拖动排序
            val itemTouchHelper =
                ItemTouchHelper(SimpleItemTouchCallback(adapter).apply {
                    // 不要长按拖动
                    setLongPressDragEnabled(false)
                    // 不要侧滑删除
                    setItemViewSwipeEnabled(false)
                })
            itemTouchHelper.attachToRecyclerView(binding.recyclerView)
            adapter.setItemTouchHelper(itemTouchHelper)

            viewModel.showUpdateFastSendCmdEvent.observe(
                this,
                EventObserver { showEditItemDialog(it) })
            // Each emission replaces checkableCmds with fresh wrappers. A null list becomes an
            // empty one, which hides the Sort item, so the menu is rebuilt here.
            viewModel.cmds.observe(this) {
                val list = mutableListOf<CheckableItem<UsbFastSendEntity>>()
                it?.forEach { entity ->
                    list.add(CheckableItem(entity))
                }
                viewModel.checkableCmds.value = list
                invalidateOptionsMenu()
            }
            viewModel.manageMode.observe(this) {
                invalidateOptionsMenu()
                toggleManageView(it)
                // A full rebind is needed because onBindViewHolder reads sortMode to enable the
                // checkboxes.
                adapter.notifyDataSetChanged()
            }
            viewModel.sortMode.observe(this) {
                invalidateOptionsMenu()
                adapter.notifyDataSetChanged()
            }
            // 删除选中项
            binding.btnDelete.setOnClickListener {
                // Deleting needs at least one checked item; otherwise only a toast is shown.
                if (viewModel.hasItemSelected()) {
                    showDeleteConfirmationPrompt()
                } else {
                    ToastUtils.showShort(R.string.no_item_selected)
                }
            }
            viewModel.onDataFillToInputBoxEvent.observe(this, EventObserver {
                showDataFilledToWriteInput()
            })
        } else {
            finish()
        }
    }

    /**
     * 指令数据填入待发送框点击时弹出确保框，可以切换到写指令界面
     */
    private fun showDataFilledToWriteInput() {
        DefaultAlertDialog(this).setMessage(R.string.data_fill_over_warn_msg)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.view) {
                // Choosing to view closes this screen so the screen beneath it can be seen.
                finish()
            }
            .show()
    }

    /**
     * 显示删除确认提示框
     */
    private fun showDeleteConfirmationPrompt() {
        DefaultAlertDialog(this).setMessage(R.string.ensure_delete_selected_items)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) {
                viewModel.deleteSelectedItems()
            }
            .show()
    }

    /**
     * 显示编辑项弹框
     */
    private fun showEditItemDialog(data: UsbFastSendEntity?) {
        // A null data means adding a new command, as the Add menu item does; non-null edits that
        // command.
        val dialog = UsbEditFastSendCmdDialog(this, viewModel, data)
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.fast_send, menu)
        menu?.findItem(R.id.menuAdd)?.let {
            // Add and Sort are hidden while either mode is on, and Finish shows only then, which
            // gives the only way back out. Sort also needs at least one command.
            val visible = !viewModel.manageMode.value!! && !viewModel.sortMode.value!!
            it.isVisible = visible
        }
        menu?.findItem(R.id.menuSort)?.let {
            val visible =
                !viewModel.manageMode.value!! && !viewModel.sortMode.value!! && viewModel.checkableCmds.value!!.isNotEmpty()
            it.isVisible = visible
        }
        menu?.findItem(R.id.menuFinish)?.let {
            it.isVisible = viewModel.manageMode.value!! || viewModel.sortMode.value!!
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * 管理视图动画切换
     */
    private fun toggleManageView(show: Boolean) {
        toggleAnimator?.removeAllUpdateListeners()
        val params = binding.layoutManage.layoutParams as LinearLayout.LayoutParams
        // Example: show animates the margin to 0, so the bar is fully visible; hide goes to
        // -dp2px(60), pushing the bar 60dp below the bottom. The start is the current margin, so a
        // reversal in mid-animation goes on from where the bar is.
        val end = if (show) 0 else -UiUtils.dp2px(60f)
        toggleAnimator = ValueAnimator.ofInt(params.bottomMargin, end)
        toggleAnimator?.addUpdateListener {
            // The params are set back each frame because changing the margin alone does not
            // request a new layout.
            params.bottomMargin = it.animatedValue as Int
            binding.layoutManage.layoutParams = params
        }
        toggleAnimator?.duration = 200
        // 类似弹簧效果
        toggleAnimator?.interpolator = OvershootInterpolator(1f)
        toggleAnimator?.start()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAdd -> showEditItemDialog(null)
            // Finish leaves both modes and unchecks every item.
            R.id.menuFinish -> {
                viewModel.manageMode.value = false
                viewModel.sortMode.value = false
                viewModel.selectAllOrNot(false)
            }

            R.id.menuSort -> viewModel.sortMode.value = true
        }
        return super.onOptionsItemSelected(item)
    }
}
