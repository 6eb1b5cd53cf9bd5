/*
 * Renders each log entry as a row with its time of day and its content text, colored by the
 * entry's color. The dailyLogs binding adapter pushes a new list into the ListView. It casts the
 * view's adapter, so a UsbDailyLogListAdapter must already be set, as the activity does before
 * loading.
 */
package com.torberio.usbd.ui.log

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import cn.wandersnail.widget.listview.BaseListAdapter
import cn.wandersnail.widget.listview.BaseViewHolder
import com.torberio.usbd.R
import com.torberio.usbd.db.entity.UsbGeneralLogEntity
import java.text.SimpleDateFormat
import java.util.Locale

class UsbDailyLogListAdapter(context: Context) :
    BaseListAdapter<UsbGeneralLogEntity>(context) {

    @SuppressLint("SetTextI18n")
    override fun createViewHolder(position: Int): BaseViewHolder<UsbGeneralLogEntity> {

        return object : BaseViewHolder<UsbGeneralLogEntity>() {
            private var tvTime: TextView? = null
            private var tvContent: TextView? = null

            /**
             * The row view is inflated once per holder, and its text views are cached for each
             * onBind.
             */
            override fun createView(): View {
                val view = View.inflate(context, R.layout.item_log_detail, null)
                tvTime = view.findViewById(R.id.tvTime)
                tvContent = view.findViewById(R.id.tvContent)
                return view
            }

            override fun onBind(item: UsbGeneralLogEntity, position: Int) {
                tvTime?.let {
                    // This format gives times such as 14:03:07.042, shown with a trailing ">". The
                    // English locale keeps the digits ASCII.
                    val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
                    it.text = "${sdf.format(item.createTime)}>"
                }
                tvContent?.let {
                    it.setTextColor(item.color)
                }
                tvContent?.text = item.content
            }
        }
    }

    companion object {
        /**
         * The cast throws if the ListView has no adapter or has one of another type.
         */
        @JvmStatic
        @BindingAdapter("dailyLogs")
        fun updateAdapter(listView: ListView, list: List<UsbGeneralLogEntity>) {
            (listView.adapter as UsbDailyLogListAdapter).refresh(list)
        }
    }
}
