/*
 * Backs a list of timestamped, coloured log lines. The add and clear operations mutate the item
 * list while holding a lock on the adapter, then notify outside that lock. addAll keeps rows
 * ordered by time, and each row shows its time as HH:mm:ss.SSS followed by ">" and its content in
 * the item's colour.
 */
package cn.wandersnail.usbserialdebugger.ui.connection

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView

import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder

import java.text.SimpleDateFormat
import java.util.Locale

class RealtimeLogListAdapter(context: Context) : BaseListAdapter<RealtimeLogListAdapter.Item>(context) {
    /**
     * Appends the collection, then re-sorts the whole list by time in ascending order, so entries
     * added out of order still end up in time order. sortBy is stable, so entries with equal times
     * keep their insertion order.
     */
    fun addAll(collection: Collection<Item>) {
        synchronized(this) {
            items.addAll(collection)
            // A list with zero or one item is already ordered, so the sort is skipped.
            if (items.size > 1) {
                items.sortBy { it.time }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Passing false lets a caller refill the list before any redraw, as FullScreenLogActivity's
     * tick does.
     */
    fun clear(notify: Boolean) {
        synchronized(this) {
            items.clear()
        }
        if (notify) {
            notifyDataSetChanged()
        }
    }

    override fun createViewHolder(position: Int): BaseViewHolder<Item> {
        return object : BaseViewHolder<Item>() {
            private var tvTime: TextView? = null
            private var tvContent: TextView? = null
            
            override fun createView(): View {
                val view = View.inflate(context, R.layout.log_detail_item, null)
                tvTime = view.findViewById(R.id.tvTime)
                tvContent = view.findViewById(R.id.tvContent)
                return view
            }

            @SuppressLint("SetTextI18n")
            override fun onBind(item: Item, position: Int) {
                // The time is treated as epoch milliseconds and shown in the default time zone.
                // For example, 1:05:07.042 PM is shown as "13:05:07.042>".
                tvTime?.text = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(item.time) + ">"
                tvContent?.setTextColor(item.color)
                tvContent?.text = item.content
            }
        }
    }

    /**
     * color is passed straight to setTextColor, so it must be a colour int and not a resource id.
     */
    data class Item(val time: Long, val content: String, val color: Int)
}
