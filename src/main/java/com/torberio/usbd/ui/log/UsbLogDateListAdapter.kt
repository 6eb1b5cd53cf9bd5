/*
 * Feeds a ListView with checkable date strings for the log manager screen. Data binding calls the
 * static logDates adapter, which hands new lists to refresh on this adapter. Each row's holder
 * inflates its own binding once and rebinds the date, view model and check state whenever it is
 * reused.
 */
package com.torberio.usbd.ui.log

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import androidx.databinding.BindingAdapter
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder
import com.torberio.usbd.R
import com.torberio.usbd.databinding.LogDateItemBinding
import com.torberio.usbd.util.Utils
import kotlin.jvm.JvmStatic

class UsbLogDateListAdapter(context: Context, private val viewModel: UsbLogMgrViewModel) : BaseListAdapter<CheckableItem<String>>(context) {
    companion object {
        /**
         * JvmStatic exposes the companion function as a static method, which data binding
         * requires. The cast throws unless the ListView already has this adapter set.
         */
        @JvmStatic
        @BindingAdapter("logDates")
        fun updateAdapter(listView: ListView, list: List<CheckableItem<String>>) {
            (listView.adapter as UsbLogDateListAdapter).refresh(list)
        }
    }

    override fun createViewHolder(position: Int): BaseViewHolder<CheckableItem<String>> {
        return object : BaseViewHolder<CheckableItem<String>>() {
            /**
             * Inflated once per holder without a parent; createView returns the same root each
             * time.
             */
            private val binding = LogDateItemBinding.inflate(LayoutInflater.from(context))
            override fun createView(): View {
                return binding.root
            }

            override fun onBind(item: CheckableItem<String>, position: Int) {
                binding.viewModel = viewModel
                binding.date = item.data
                binding.checkIcon.isSelected = item.isChecked
                // A checked row gets the theme's colorPrimary, while an unchecked one gets light
                // gray.
                if (item.isChecked) {
                    binding.checkIcon.setColorFilter(Utils.getColorByAttrId(context, R.attr.colorPrimary))
                } else {
                    binding.checkIcon.setColorFilter(Color.LTGRAY)
                }
                // Applies the bindings immediately, so a reused row never shows the previous
                // item's date.
                binding.executePendingBindings()
            }
        }
    }
}
