/*
 * Shows a single-choice list in which each row is a text label, a radio button mirroring the
 * item's checked flag, and a divider. Each row holder inflates item_choice once in createView and
 * keeps the three views, which onBind fills on every bind. This adapter only displays the checked
 * state and never changes it.
 */
package cn.wandersnail.usbserialdebugger.ui.adapter

import android.content.Context
import android.view.View
import android.widget.RadioButton
import android.widget.TextView

import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.base.interfaces.IText
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder

class SingleChoiceListAdapter<T : IText>(context: Context, list: MutableList<CheckableItem<T>>) :
    BaseListAdapter<CheckableItem<T>>(context, list) {
    /**
     * Each holder keeps its own view references, so onBind can update them without calling
     * findViewById again.
     */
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
                // The label comes from the wrapped data's IText text, and it is set to null when
                // the item has no data.
                tvValue?.text = item.data?.text
                rbSelect?.isChecked = item.isChecked
                // the last row keeps its space but hides the divider
                divider?.visibility = if (position == count - 1) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}
