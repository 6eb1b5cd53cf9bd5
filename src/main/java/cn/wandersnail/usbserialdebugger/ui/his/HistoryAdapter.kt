/*
 * Binds write history records to rows and turns row clicks and swipes into callbacks that the
 * screen sets. The list itself arrives through the writeHistories binding attribute, which passes
 * each non-null list to refresh.
 */
package cn.wandersnail.usbserialdebugger.ui.his

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.usbserialdebugger.data.entity.WriteHistory
import cn.wandersnail.usbserialdebugger.databinding.WriteHistoryItemBinding
import cn.wandersnail.widget.recyclerview.BaseItemTouchAdapter

class HistoryAdapter : BaseItemTouchAdapter<WriteHistory, HistoryViewHolder>() {
    var onItemClickCallback: ((WriteHistory) -> Unit)? = null
    var onItemDeleteCallback: ((WriteHistory) -> Unit)? = null
    
    companion object {
        @JvmStatic
        @BindingAdapter("writeHistories")
        fun updateHistory(recyclerView: RecyclerView, list: List<WriteHistory>?) {
            if (list != null) {
                (recyclerView.adapter as HistoryAdapter).refresh(list)
            }
        }
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, item: WriteHistory, position: Int) {
        // The click listener is set only once per view holder, so the current record is kept on
        // the row's tag and read back when the row is clicked.
        holder.binding.root.tag = item
        holder.binding.history = item
        holder.binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = WriteHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setOnClickListener {
            onItemClickCallback?.invoke(it.tag as WriteHistory)
        }
        return HistoryViewHolder(binding)
    }

    override fun onItemSwiped(position: Int, direction: Int) {
        // The record is read before the base swipe handling runs, so the callback gets the swiped
        // record whatever that handling does to the list.
        val history = items[position]
        super.onItemSwiped(position, direction)
        onItemDeleteCallback?.invoke(history)
    }
}
