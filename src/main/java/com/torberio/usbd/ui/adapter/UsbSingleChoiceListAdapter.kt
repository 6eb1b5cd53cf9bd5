/*
 * Shows a list of checkable items, each row with the item's text, a radio button that can be
 * hidden, and a divider line. The base adapter asks createViewHolder for a holder per row:
 * createView inflates the row layout once and caches its three views, and onBind fills them for
 * each position.
 */
package com.torberio.usbd.ui.adapter

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.base.interfaces.IText
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder
import com.torberio.usbd.R

class UsbSingleChoiceListAdapter<T : UsbSingleChoiceListAdapter.Item>(context: Context, list: List<CheckableItem<T>>) :
    BaseListAdapter<CheckableItem<T>>(context, list) {

    /**
     * Row data must supply its display text through IText and decide for itself whether its row
     * shows the radio button.
     */
    interface Item : IText {
        fun showCheckIndicator(): Boolean
    }

    override fun createViewHolder(position: Int): BaseViewHolder<CheckableItem<T>> {
        return object : BaseViewHolder<CheckableItem<T>>() {
            private var tvValue: TextView? = null
            private var rbSelect: RadioButton? = null
            private var divider: View? = null
            override fun createView(): View {
                val view = View.inflate(context, R.layout.item_choice, null)
                tvValue = view.findViewById(R.id.tvValue)
                rbSelect = view.findViewById(R.id.rbSelect)
                divider = view.findViewById(R.id.divider)
                return view
            }

            override fun onBind(item: CheckableItem<T>, position: Int) {
                tvValue?.text = item.data?.text
                // When data is null the comparison with true fails, so the radio button is hidden
                // rather than shown.
                rbSelect?.visibility = if (item.data?.showCheckIndicator() == true) View.VISIBLE else View.GONE
                // The checked state is read from the CheckableItem wrapper, not from the data, so
                // selection is tracked outside the Item.
                rbSelect?.isChecked = item.isChecked
                // The last row has no divider below it
                divider?.visibility = if (position == count - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
