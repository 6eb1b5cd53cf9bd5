/*
 * Wraps a history row's binding for the adapter; its drag, swipe and clear hooks are left empty.
 */
package cn.wandersnail.usbserialdebugger.ui.his

import cn.wandersnail.usbserialdebugger.databinding.WriteHistoryItemBinding
import cn.wandersnail.widget.recyclerview.BaseItemTouchViewHolder

class HistoryViewHolder(val binding: WriteHistoryItemBinding) : BaseItemTouchViewHolder(binding.root) {
    override fun onDrag() {
    }

    override fun onSwipe() {
    }

    override fun onClear() {
    }
}
