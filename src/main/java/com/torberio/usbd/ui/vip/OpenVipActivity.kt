/*
 * VIP purchase screen. It binds PayViewModel into the layout, lists the goods in a single-choice
 * RecyclerView and sends the pay button to placeOrder. A LoadDialog mirrors the view model's
 * loading flag, and one-shot events drive the outcome. A paid order sets RESULT_OK, posts the
 * close-all-ads action and finishes; a failed status query shows a notice that finishes the screen
 * on confirm. On each resume with a pending H5 order, the screen asks the user before querying the
 * order status.
 */
package com.torberio.usbd.ui.vip

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.ViewGroup
import androidx.databinding.BindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.entity.resp.AppGoods
import cn.wandersnail.internal.entity.EventObserver
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.R
import com.torberio.usbd.databinding.GoodsItemBinding
import com.torberio.usbd.databinding.PayActivityBinding
import com.torberio.usbd.ui.UsbBaseBindingActivity
import org.greenrobot.eventbus.EventBus

class OpenVipActivity : UsbBaseBindingActivity<PayViewModel, PayActivityBinding>() {
    /**
     * Built on first use, which is the first loading change the observer sees, whether true or
     * false.
     */
    private val loadDialog by lazy { LoadDialog(this) }
    
    companion object {
        /**
         * Data binding calls this for any view that carries the goodsList attribute, each time the
         * bound value changes.
         */
        @BindingAdapter(value = ["goodsList"], requireAll = false)
        @SuppressLint("NotifyDataSetChanged")
        @JvmStatic
        fun updateAdapter(recyclerView: RecyclerView, list: List<AppGoods>?) {
            // The list argument is ignored. The adapter reads viewModel.goodsList itself, so this
            // only refreshes rows. Before the adapter is set, it does nothing.
            recyclerView.adapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId() = R.layout.pay_activity

    override fun getViewModelClass() = PayViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter keeps no list of its own and reads viewModel.goodsList on every call, so a
        // refresh always shows the current list.
        binding.recyclerView.adapter = Adapter()
        binding.btnPay.setOnClickListener {
            viewModel.placeOrder(this)
        }
        viewModel.loading.observe(this) {
            // A null value also dismisses the dialog.
            if (it == true) {
                loadDialog.show()
            } else {
                loadDialog.dismiss()
            }
        }
        // paySuccess is set by queryPayResult only after the order reads as paid and the user info
        // request has answered.
        viewModel.paySuccess.observe(this, EventObserver {
            setResult(RESULT_OK)
            // A plain String action, delivered to every String subscriber on the bus before this
            // screen closes.
            EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_ALL_ADS")
            finish()
        })
        viewModel.payResultQueryFail.observe(this, EventObserver {
            // Not cancelable, and its only button finishes the activity, so after a failed query
            // the user always leaves this screen; the view model has already cleared orderData.
            DefaultAlertDialog(this)
                .setMessage("订单状态查询失败，如您确定已支付，请过半小时后再次进入个人中心，如仍未显示VIP已开通，请在建议和反馈中提供订单号，我们会在24小时内完成处理，感谢谅解。")
                .setPositiveButton("知道了") {
                    finish()
                }
                .setCancelable(false)
                .show()
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, such as returning from an H5 payment page, while an H5 order
        // is pending. It asks the user before querying. A null orderId would throw.
        viewModel.orderData?.let {
            // isH5 is a nullable Boolean, so null counts as not H5 and no question is asked.
            if (it.isH5 == true) {
                // The negative button only closes the dialog and keeps orderData, so the same
                // question comes back on the next resume.
                DefaultAlertDialog(this).setMessage("请确认订单支付状态，是否完成支付？")
                    .setPositiveButton("已完成") { _ ->
                        viewModel.queryPayResult(it.orderId!!)
                    }
                    .setNegativeButton("未支付", null)
                    .setCancelable(false)
                    .show()
            }
        }
    }

    /**
     * Keeps the generated row binding so onBindViewHolder can set item and reach tvOriginPrice
     * directly.
     */
    private class ViewHolder(val itemBinding: GoodsItemBinding) : RecyclerView.ViewHolder(itemBinding.root)

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * Reads the live list on each call, so the count matches the data behind the last
         * notifyDataSetChanged.
         */
        override fun getItemCount(): Int {
            return viewModel.goodsList.value?.size ?: 0
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Safe to assert here: getItemCount returns 0 while the list is null.
            val item = viewModel.goodsList.value!![position]
            // The checked flag on this item decides how the row shows its selection after a tap.
            holder.itemBinding.item = item
            // The strike-through is OR'd onto the existing flags, so rebinding keeps the other
            // flags and does not stack.
            holder.itemBinding.tvOriginPrice.paintFlags = holder.itemBinding.tvOriginPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            // Applies the new item to the row immediately instead of on the next frame, so a
            // recycled row never shows its previous goods.
            holder.itemBinding.executePendingBindings()
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // layoutInflater belongs to the activity and is reachable because Adapter is an inner
            // class.
            val itemBinding = GoodsItemBinding.inflate(layoutInflater, parent, false)
            itemBinding.root.setOnClickListener {
                viewModel.goodsList.value?.forEach {
                    // Single selection: only the tapped goods stays checked. The item is read at
                    // tap time, so a recycled row uses its current item. Two rows can change, so
                    // the whole list is refreshed.
                    it.checked = it.goodsId == itemBinding.item!!.goodsId
                }
                notifyDataSetChanged()
            }
            return ViewHolder(itemBinding)
        }
    }
}
