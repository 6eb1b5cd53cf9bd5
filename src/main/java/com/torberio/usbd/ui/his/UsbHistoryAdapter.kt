/*
 * Binds write-history entities to rows and turns row taps and swipes into callbacks for the
 * activity. Each row's root view carries its current entity as a tag. This lets the click
 * listener, which is created once per holder, find the right item after the view is recycled. A
 * static binding adapter pushes the list given by the "writeHistories" attribute into the adapter.
 */
package com.torberio.usbd.ui.his

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.RecyclerView

import cn.wandersnail.widget.recyclerview.BaseItemTouchAdapter

import com.torberio.usbd.databinding.WriteHistoryItemBinding
import com.torberio.usbd.db.entity.UsbWriteHistoryEntity

class UsbHistoryAdapter : BaseItemTouchAdapter<UsbWriteHistoryEntity, HistoryViewHolder>() {
    var onItemClickCallback: ((UsbWriteHistoryEntity) -> Unit)? = null
    var onItemDeleteCallback: ((UsbWriteHistoryEntity) -> Unit)? = null

    override fun onBindViewHolder(
        holder: HistoryViewHolder,
        item: UsbWriteHistoryEntity,
        position: Int
    ) {
        holder.binding.apply {
            // The tag is updated on every bind because the click listener set in
            // onCreateViewHolder reads it at tap time.
            root.tag = item
            history = item
            // Pending bindings run now so the recycled row shows this item's data straight away.
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val binding = WriteHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setOnClickListener { onItemClickCallback?.invoke(it.tag as UsbWriteHistoryEntity) }
        return HistoryViewHolder(binding)
    }

    override fun onItemSwiped(position: Int, direction: Int) {
        // The entity is read before the base handler runs, so the delete callback gets the swiped
        // item whatever the base does to the list.
        val history = items[position]
        super.onItemSwiped(position, direction)
        onItemDeleteCallback?.invoke(history)
    }

    companion object {

        @BindingAdapter("writeHistories")
        @JvmStatic
        fun updateHistory(
            recyclerView: RecyclerView, items: List<UsbWriteHistoryEntity>?
        ) {
            // A null list leaves the current rows as they are.
            if (items == null) {
                return
            }
            (recyclerView.adapter as UsbHistoryAdapter).refresh(items)
        }
    }
}
