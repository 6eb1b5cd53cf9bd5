/*
 * Shows fast-send commands as a checkable, drag-reorderable list and passes row actions to the
 * view model. Listeners are attached once per holder and find their row through the position kept
 * in the root view's tag. Outside manageMode and sortMode, a tap asks to edit the command and a
 * long press fills the write input. Sort mode locks the checkboxes, and the order is saved when a
 * drag ends.
 */
package cn.wandersnail.usbserialdebugger.ui.fast

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.usbserialdebugger.data.entity.FastSendCmd
import cn.wandersnail.usbserialdebugger.databinding.FastSendItemBinding
import cn.wandersnail.widget.recyclerview.BaseItemTouchAdapter
import cn.wandersnail.widget.recyclerview.BaseItemTouchViewHolder

class FastSendAdapter(private val viewModel: FastSendViewModel) : BaseItemTouchAdapter<CheckableItem<FastSendCmd>, FastSendAdapter.ViewHolder>() {
    /**
     * Must be assigned by the owner; while it is null, touching the drag handle does nothing.
     */
    var itemTouchHelper: ItemTouchHelper? = null
    override fun onBindViewHolder(holder: ViewHolder, item: CheckableItem<FastSendCmd>, position: Int) {
        // The tag is rewritten on every bind, so listeners created once in onCreateViewHolder read
        // the row's current position.
        holder.binding.root.tag = position
        holder.binding.item = item.data
        holder.binding.checkBox.isChecked = item.isChecked
        // Requires sortMode to hold a value.
        holder.binding.checkBox.isEnabled = !viewModel.sortMode.value!!
        holder.binding.viewModel = viewModel
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FastSendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setOnClickListener {
            if (!viewModel.manageMode.value!! && !viewModel.sortMode.value!!) {
                viewModel.showUpdateFastSendCmdEvent.value = Event(items[it.tag as Int].data)
            }
        }
        binding.root.setOnLongClickListener {
            if (!viewModel.manageMode.value!! && !viewModel.sortMode.value!!) {
                viewModel.fillDataToWriteInput(items[it.tag as Int].data)
            }
            // Returning true consumes the long press, so no click follows it.
            true
        }
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (items[binding.root.tag as Int].isChecked != isChecked) {
                viewModel.selectOrNot(binding.root.tag as Int)
            }
        }
        return ViewHolder(binding)
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(val binding: FastSendItemBinding) : BaseItemTouchViewHolder(binding.root) {
        override fun onSwipe() {}

        override fun onClear() {
            // Runs when an item is released, saving the whole list in its current order.
            viewModel.saveSort(items)
        }

        override fun onDrag() {}

        init {
            binding.sendButton.setOnClickListener {
                // The command is written only when the view's context resolves to an activity.
                UiUtils.getActivityByContext(it.context)?.let { _ ->
                    viewModel.write(items[itemView.tag as Int].data)
                }
            }
            // Touching the drag handle starts reordering the item
            binding.dragHandle.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper?.startDrag(this)
                }
                // Returning true consumes every touch on the handle.
                true
            }
        }
    }

    companion object {
        @BindingAdapter("fastSendCmds")
        @JvmStatic
        fun updateAdapter(recyclerView: RecyclerView, list: List<CheckableItem<FastSendCmd>>?) {
            // A null list is ignored and the current rows stay.
            if (list != null) {
                (recyclerView.adapter as FastSendAdapter).refresh(list)
            }
        }
    }
}
