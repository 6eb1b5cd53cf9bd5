/*
 * Shows fast-send commands wrapped in CheckableItem and sends row gestures back to
 * UsbFastSendViewModel. Each row keeps its adapter position in root.tag at bind time, and every
 * listener uses that tag to index items. Taps and long presses act only when neither manage nor
 * sort mode is on: a tap posts an edit event and a long press fills the write input. Drags start
 * from the handle through the ItemTouchHelper that the activity sets, and the order is handed to
 * saveSort when a drag clears.
 */
package com.torberio.usbd.ui.fast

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
import cn.wandersnail.widget.recyclerview.BaseItemTouchAdapter
import cn.wandersnail.widget.recyclerview.BaseItemTouchViewHolder
import com.torberio.usbd.databinding.FastSendItemBinding
import com.torberio.usbd.db.entity.UsbFastSendEntity

class UsbFastSendAdapter(private val viewModel: UsbFastSendViewModel) :
    BaseItemTouchAdapter<CheckableItem<UsbFastSendEntity>, UsbFastSendAdapter.ViewHolder>() {
    /**
     * Stays null until setItemTouchHelper is called; until then, touching the handle starts no
     * drag.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    fun getItemTouchHelper(): ItemTouchHelper? = itemTouchHelper

    fun setItemTouchHelper(itemTouchHelper: ItemTouchHelper?) {
        this.itemTouchHelper = itemTouchHelper
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class ViewHolder(val binding: FastSendItemBinding) :
        BaseItemTouchViewHolder(binding.root) {

        init {
            binding.btnSend.setOnClickListener {
                // The write goes ahead only if the button's context resolves to an activity.
                UiUtils.getActivityByContext(it.context)?.let { _ ->
                    viewModel.write(items[itemView.tag as Int].data)
                }
            }
            // A drag starts on ACTION_DOWN, with no long press. Returning true consumes every
            // touch on the handle.
            binding.ivDrag.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    itemTouchHelper?.startDrag(this)
                }
                true
            }
        }

        override fun onDrag() {}
        public override fun onSwipe() {}
        /**
         * Runs when the drag ends and passes the list in its current order to saveSort.
         */
        public override fun onClear() {
            viewModel.saveSort(items)
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = FastSendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Listeners are set once per holder, and the item is looked up by tag at click time, so a
        // recycled holder acts on the row it currently shows.
        binding.root.setOnClickListener {
            if (!viewModel.manageMode.value!! && !viewModel.sortMode.value!!) {
                viewModel.showUpdateFastSendCmdEvent.value =
                    Event(items[it.tag as Int].data)
            }
        }
        binding.root.setOnLongClickListener {
            if (!viewModel.manageMode.value!! && !viewModel.sortMode.value!!) {
                viewModel.fillDataToWriteInput(items[it.tag as Int].data)
            }
            true
        }
        // onBindViewHolder sets isChecked in code, which also fires this listener. The comparison
        // stops a bind from changing the selection; only a state that differs from the item calls
        // selectOrNot.
        binding.checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (items[binding.root.tag as Int].isChecked != isChecked) {
                viewModel.selectOrNot(binding.root.tag as Int)
            }
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CheckableItem<UsbFastSendEntity>, position: Int) {
        holder.binding.root.tag = position
        holder.binding.item = item.data
        holder.binding.checkBox.isChecked = item.isChecked
        // Checkboxes are disabled while sorting.
        holder.binding.checkBox.isEnabled = !viewModel.sortMode.value!!
        holder.binding.viewModel = viewModel
        holder.binding.executePendingBindings()
    }

    companion object {
        @BindingAdapter("fastSendCmds")
        @JvmStatic
        fun updateAdapter(recyclerView: RecyclerView, list: List<CheckableItem<UsbFastSendEntity>>?) {
            // A null list is ignored, so the current rows stay. The cast requires the
            // RecyclerView's adapter to be this class.
            if (list != null) {
                val adapter = recyclerView.adapter as UsbFastSendAdapter
                adapter.refresh(list)
            }
        }
    }
}
