/*
 * Wraps one inflated history row binding for the swipe-enabled list and does nothing on swipe,
 * drag or clear.
 */
package com.torberio.usbd.ui.his

import cn.wandersnail.widget.recyclerview.BaseItemTouchViewHolder

import com.torberio.usbd.databinding.WriteHistoryItemBinding

class HistoryViewHolder(val binding: WriteHistoryItemBinding) :
    BaseItemTouchViewHolder(binding.root) {
    override fun onSwipe() {}

    override fun onDrag() {}

    override fun onClear() {}
}
