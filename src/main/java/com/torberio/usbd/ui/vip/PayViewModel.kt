/*
 * Holds the VIP purchase state that OpenVipActivity reads: the sorted goods list with one
 * preselected item, a loading flag, one-shot success and query-failure events, and the pending
 * orderData. Creating it registers it on EventBus and starts loading goods, and onCleared
 * unregisters it. The flow runs from placeOrder, which stores orderData and opens H5PayActivity,
 * to queryPayResult after the user confirms on return. queryPayResult clears orderData whatever
 * the outcome, and an order-place-fail action on the bus clears it as well.
 */
package com.torberio.usbd.ui.vip

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.AppGoods
import cn.wandersnail.internal.api.entity.resp.OrderData
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.entity.Event
import cn.wandersnail.internal.uicommon.BaseViewModel
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.util.Utils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 开通VIP：商品列表、下单、支付结果查询。
 * 支付走H5：订单的支付页面(paymentData)在H5PayActivity中打开，回到开通页后由用户确认再查询订单状态。
 */
class PayViewModel : BaseViewModel() {
    /**
     * After a successful load, at most one item is checked; the activity's adapter changes the
     * checked flags in place on the same objects.
     */
    val goodsList = MutableLiveData<List<AppGoods>>()
    val loading = MutableLiveData<Boolean>()
    val paySuccess = MutableLiveData<Event<Unit>>()
    val payResultQueryFail = MutableLiveData<Event<Unit>>()
    /**
     * 当前待支付的订单，查询出结果后清空
     */
    var orderData: OrderData? = null
        /**
         * Only this class writes orderData; the activity reads it in onResume to decide whether to
         * ask about payment.
         */
        private set

    init {
        // The instance listens from creation until onCleared; EventBus finds onEvent through its
        // public @Subscribe annotation.
        EventBus.getDefault().register(this)
        loadGoods()
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    private fun loadGoods() {
        loading.value = true
        Api.instance().getAppGoods(object : RespDataCallback<List<AppGoods>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: List<AppGoods>?) {
                loading.value = false
                if (success && data != null) {
                    // A missing sortNo sorts last: sortNo values 2, null, 1 give the order 1, 2,
                    // null, and sortedBy is stable, so equal keys keep the server's order.
                    val list = data.sortedBy { it.sortNo ?: Int.MAX_VALUE }
                    // 默认选中推荐的商品，没有推荐的选第一个
                    (list.firstOrNull { it.recommend == true } ?: list.firstOrNull())?.checked = true
                    goodsList.value = list
                } else {
                    // ifEmpty keeps the server's message when it has one and falls back to the
                    // fixed text otherwise.
                    ToastUtils.showShort(msg.ifEmpty { "商品获取失败" })
                }
            }
        })
    }

    /**
     * 用服务器开放的H5支付方式为选中的商品下单，成功后打开支付页面
     */
    fun placeOrder(activity: Activity) {
        // The selection is the checked flag the adapter maintains; with no goods loaded or none
        // checked, the method stops at the toast.
        val goods = goodsList.value?.firstOrNull { it.checked }
        val goodsId = goods?.goodsId
        if (goodsId == null) {
            ToastUtils.showShort("请选择要开通的VIP")
            return
        }
        // Checked after the selection, so an empty selection gets the toast rather than a trip to
        // login.
        if (Api.instance().isLoginRequired) {
            Utils.goLogin(activity)
            return
        }
        // appConfig can be null, and then neither pay method matches and the no-method toast
        // shows.
        val universal = AppConfigHelper.appConfig?.universal
        // One callback serves both pay methods. An order is accepted only when it is marked H5 and
        // has non-empty paymentData; otherwise orderData keeps its previous value and a toast
        // shows.
        val callback = object : RespDataCallback<OrderData> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: OrderData?) {
                loading.value = false
                if (success && data != null && data.isH5 == true && !data.paymentData.isNullOrEmpty()) {
                    // Stored before the pay page opens, so the activity's onResume finds it when
                    // the user comes back.
                    orderData = data
                    val intent = Intent(activity, H5PayActivity::class.java)
                    intent.putExtra("order_data", data)
                    activity.startActivity(intent)
                } else {
                    ToastUtils.showShort(msg.ifEmpty { "下单失败" })
                }
            }
        }
        // 本应用没有支付SDK，只用H5支付
        when {
            // Branches are tried in order, so when both methods are enabled the first one is
            // always used.
            universal?.supportYunGouOSWXPay == true -> {
                loading.value = true
                Api.instance().placeOrderByYunGouOSWXPay(goodsId, 1, callback)
            }
            universal?.supportXunhuPayAliPay == true -> {
                loading.value = true
                Api.instance().placeOrderByXunhuAlipay(goodsId, 1, callback)
            }
            else -> ToastUtils.showShort("暂无可用的支付方式")
        }
    }

    /**
     * 查询订单状态：已支付时刷新用户信息(VIP到期时间)后通知支付成功，否则通知查询失败
     */
    fun queryPayResult(orderId: String) {
        loading.value = true
        // data is the status text; only exactly PAID counts as paid, and any other value or a
        // failed call goes to the failure branch.
        Api.instance().queryOrderStatus(orderId, object : RespDataCallback<String> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: String?) {
                if (success && data == "PAID") {
                    orderData = null
                    // The user info request's own result is ignored, so paySuccess fires even when
                    // that refresh fails.
                    Api.instance().getUserInfo(true, object : RespDataCallback<UserDetailInfo> {
                        override fun onResponse(success: Boolean, code: Int, msg: String, data: UserDetailInfo?) {
                            // On the paid path loading stays true across both requests and is
                            // lowered only here.
                            loading.value = false
                            paySuccess.value = Event(Unit)
                        }
                    })
                } else {
                    loading.value = false
                    orderData = null
                    payResultQueryFail.value = Event(Unit)
                }
            }
        })
    }

    /**
     * 支付页面没有订单数据或拉起支付APP失败时
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(action: String) {
        // Other String actions on the bus are ignored; this one drops the pending order, so the
        // next resume asks nothing.
        if (action == "com.torberio.usbd.ACTION_ON_ORDER_PLACE_FAIL") {
            orderData = null
            ToastUtils.showShort("支付失败")
        }
    }
}
