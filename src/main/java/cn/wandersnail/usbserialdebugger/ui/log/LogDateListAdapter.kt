/*
 * Displays a list of log dates, each with a check mark, in a ListView. Each row is bound to the
 * shared LogMgrViewModel and to its own date string. The "logDates" binding adapter passes a new
 * list to the adapter that is already attached to the ListView.
 */
package cn.wandersnail.usbserialdebugger.ui.log

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import androidx.databinding.BindingAdapter
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.LogDateItemBinding
import cn.wandersnail.usbserialdebugger.util.Utils
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder
import kotlin.jvm.JvmStatic

class LogDateListAdapter(context: Context, private val viewModel: LogMgrViewModel) : BaseListAdapter<CheckableItem<String>>(context) {
    override fun createViewHolder(position: Int): BaseViewHolder<CheckableItem<String>> {
        return object : BaseViewHolder<CheckableItem<String>>() {
            /**
             * The binding is inflated once for each holder and is reused on every onBind.
             */
            private val binding = LogDateItemBinding.inflate(LayoutInflater.from(context))

            override fun createView(): View {
                return binding.root
            }

            override fun onBind(item: CheckableItem<String>, position: Int) {
                binding.viewModel = viewModel
                binding.date = item.data
                binding.ivCheck.isSelected = item.isChecked
                // A checked row tints its icon with the theme's colorPrimary, and an unchecked row
                // uses light gray.
                binding.ivCheck.setColorFilter(if (item.isChecked) Utils.getColorByAttrId(context, R.attr.colorPrimary) else Color.LTGRAY)
                // This applies the bound values at once, so a recycled row doesn't briefly show
                // the previous item's date.
                binding.executePendingBindings()
            }
        }
    }

    /**
     * 更新列表
     */
    companion object {
        /**
         * The ListView must already have a LogDateListAdapter set, or the cast fails.
         */
        @JvmStatic
        @BindingAdapter(value = ["logDates"])
        fun updateAdapter(listView: ListView, list: List<CheckableItem<String>>) {
            (listView.adapter as LogDateListAdapter).refresh(list)
        }
    }
}
