/*
 * Shows a list of checkable items in a dialog whose height follows the row count and whether a
 * title is shown. The constructor wraps the list in an adapter and starts with an empty, hidden
 * title. Each setTitle call shows or hides the title and divider, then resizes the dialog. check
 * leaves only the row at the given position checked, and row clicks go to the listener passed in.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.widget.dialog.BaseDialog

import com.torberio.usbd.R
import com.torberio.usbd.ui.adapter.UsbSingleChoiceListAdapter

class UsbSingleChoiceDialog<T : UsbSingleChoiceListAdapter.Item>(
    activity: Activity,
    list: List<CheckableItem<T>>
) : BaseDialog<UsbSingleChoiceDialog<T>>(activity, R.layout.dialog_single_choice) {
    private var adapter: UsbSingleChoiceListAdapter<T>? = null
    private var lv: ListView? = null
    private var tvTitle: TextView? = null
    private var divider: View? = null

    init {
        adapter = UsbSingleChoiceListAdapter<T>(activity, list)
        lv = view.findViewById(R.id.lv)
        tvTitle = view.findViewById(R.id.tvTitle)
        divider = view.findViewById(R.id.divider)
        lv!!.setAdapter(this.adapter)
        // Hides the title and divider and also runs the first sizing pass.
        setTitle("")
    }

    private fun updateSize() {
        val rowHeight: Int = UiUtils.dp2px(50F)
        val hasTitle = tvTitle?.text?.isNotEmpty() == true
        val count: Int = adapter!!.count
        // Each row counts as 50dp, plus 50dp for a visible title; for example, 4 rows with a title
        // give 250dp.
        var height = if (hasTitle) count * rowHeight + UiUtils.dp2px(50F) else count * rowHeight
        // The height is capped at 70% of the screen height, and the width is always 80% of the
        // screen width.
        val maxHeight: Int = (UiUtils.getDisplayScreenHeight() * 0.7f).toInt()
        if (height > maxHeight) {
            height = maxHeight
        }
        setSize((UiUtils.getDisplayScreenWidth() * 0.8).toInt(), height)
    }

    fun check(position: Int) {
        // Every item is reset, so a position outside the list leaves no row checked.
        adapter?.items?.forEachIndexed { index, item ->
            item.setChecked(position == index)
        }
        adapter?.notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) {
        lv!!.setOnItemClickListener(listener)
    }

    fun setTitle(resId: Int) {
        tvTitle?.setText(resId)
        if (tvTitle?.text?.isNotEmpty() == true) {
            divider?.visibility = View.VISIBLE
            tvTitle?.visibility = View.VISIBLE
        } else {
            divider?.visibility = View.GONE
            tvTitle?.visibility = View.GONE
        }
        updateSize()
    }

    fun setTitle(text: CharSequence) {
        tvTitle?.text = text
        if (tvTitle?.text?.isNotEmpty() == true) {
            divider?.visibility = View.VISIBLE
            tvTitle?.visibility = View.VISIBLE
        } else {
            divider?.visibility = View.GONE
            tvTitle?.visibility = View.GONE
        }
        updateSize()
    }
}
