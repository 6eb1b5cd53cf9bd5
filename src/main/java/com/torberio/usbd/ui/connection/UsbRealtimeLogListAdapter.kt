/*
 * Holds time-stamped, coloured log lines for a ListView. addAll appends and re-sorts by time and
 * clear empties the list, both while holding the adapter's own lock. Each call notifies the list
 * outside that lock. onBind formats each time as hours, minutes, seconds and milliseconds followed
 * by ">".
 */
package com.torberio.usbd.ui.connection

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder
import com.torberio.usbd.R
import java.text.SimpleDateFormat
import java.util.Locale

class UsbRealtimeLogListAdapter(context: Context) : BaseListAdapter<UsbRealtimeLogListAdapter.Item>(context) {
    /**
     * Read at bind time, so a change only shows on rows bound after it.
     */
    var showTimestamp = true

    /**
     * time is passed to SimpleDateFormat as epoch milliseconds; color is an ARGB int applied to
     * the content text.
     */
    data class Item(val time: Long, val content: String, val color: Int)

    fun addAll(collection: Collection<Item>) {
        synchronized(this) {
            items.addAll(collection)
            items.apply {
                if (size > 1) {
                    // Sorting after each append keeps rows ordered by time even when batches
                    // arrive out of order; Kotlin's sortWith on a list is stable, so equal times
                    // keep their insertion order.
                    sortWith { o1, o2 -> o1.time.compareTo(o2.time) }
                }
            }
        }
        /**
         * Notification happens after the lock is released, so the redraw does not run while
         * holding it.
         */
        notifyDataSetChanged()
    }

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

            override fun onBind(item: Item, position: Int) {
                // A new formatter is built per bind in the default time zone. For example, a time
                // at 13:05:09.042 local shows as "13:05:09.042>".
                tvTime?.text = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH).format(item.time) + ">"
                // GONE removes the timestamp's space so the content takes the full width.
                tvTime?.visibility = if (showTimestamp) View.VISIBLE else View.GONE
                tvContent?.setTextColor(item.color)
                tvContent?.text = item.content
            }
        }
    }
}
