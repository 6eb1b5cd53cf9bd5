/*
 * Shows the user's profile panel: avatar, nickname, a VIP status line and a menu list. On resume,
 * when login is not required, it fetches the payer count and then calls updateState. updateState
 * first reads cached login and user data to decide VIP status and build the menu. It then asks for
 * fresh user info, forcing a network refresh at most once every 30 minutes, and uses the reply to
 * set only the status line. Menu taps are dispatched by title to activities or dialogs. Cancelling
 * the account needs two confirmations.
 */
package com.torberio.usbd.ui.mine

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.LoginVO
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import com.torberio.usbd.R
import com.torberio.usbd.databinding.MineFragmentBinding
import com.torberio.usbd.databinding.MineItemBinding
import com.torberio.usbd.entity.UsbMineItem
import com.torberio.usbd.model.AppConfigHelper
import com.torberio.usbd.ui.UsbBaseBindingFragment
import com.torberio.usbd.ui.feedback.UsbFeedbackActivity
import com.torberio.usbd.ui.vip.OpenVipActivity
import com.torberio.usbd.util.Utils
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.bumptech.glide.Glide
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class UsbMineFragment : UsbBaseBindingFragment<UsbMineViewModel, MineFragmentBinding>() {
    /**
     * Created on first use, which happens in the loading observer once the fragment is attached,
     * so requireActivity does not throw.
     */
    private val loadDialog: LoadDialog by lazy { LoadDialog(requireActivity()) }
    /**
     * Starts at 0 and keeps its last value when a query fails; 0 hides the payer count on the VIP
     * row.
     */
    private var payCount = 0L

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment
    }

    override fun getViewModelClass() = UsbMineViewModel::class.java

    override fun onResume() {
        super.onResume()
        // When login is required, this method does not rebuild the menu.
        if (!Api.instance().isLoginRequired) {
            Api.instance().queryPayCount(null, object : RespDataCallback<Long> {
                override fun onResponse(isSuccess: Boolean, code: Int, msg: String, data: Long?) {
                    if (isSuccess && data != null) {
                        payCount = data
                    }
                    // Runs whether or not the query succeeded, so the menu is still built, using
                    // the previous payCount.
                    updateState()
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        binding.btnClose.setOnClickListener {
            // The event is a plain String, so receivers must match this exact text.
            EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_MINE_SLIDE")
        }
        binding.rvItems.layoutManager = LinearLayoutManager(requireContext())
        binding.btnLogout.setOnClickListener {
            viewModel.logout()
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            loadDialog.run {
                // Only true shows the dialog; false or null dismisses it.
                if (it == true) show() else dismiss()
            }
        }
    }

    /**
     * The menu built at the end uses the cached isVip, not the fresh response, which only updates
     * the status text and its colour.
     */
    fun updateState() {
        //加载用户信息
        val cache = Api.cache()
        val loginVO = cache[LoginVO::class.java]
        loginVO?.userInfo?.let {
            if (!it.figureUrl.isNullOrEmpty()) {
                Glide.with(requireContext()).load(it.figureUrl).into(binding.ivAvatar)
            }
            viewModel.nickname.value = it.nickname
        }
        val userInfo = cache[UserDetailInfo::class.java]
        // A missing expiration counts as 0, so 0 − now is negative and the user is not VIP; an
        // expiration one hour ahead gives about +3,600,000 ms, which is VIP.
        val isVip = (userInfo?.vipInfo?.expirationTime?.time ?: 0L) - System.currentTimeMillis() > 0
        val universal = AppConfigHelper.appConfig?.universal
        val kv = MMKV.defaultMMKV()
        val lastGet = kv.decodeLong("last_get_user_info_millis")
        // MMKV decodes a missing key as 0, so the first run forces a refresh; a fetch 20 minutes
        // ago gives 1,200,000 < 1,800,000, so no refresh is forced.
        val needUpdate = System.currentTimeMillis() - lastGet > 1000 * 60 * 30
        Api.instance().getUserInfo(needUpdate, object : RespDataCallback<UserDetailInfo> {
            override fun onResponse(
                isSuccess: Boolean,
                code: Int,
                msg: String,
                data: UserDetailInfo?
            ) {
                if (needUpdate) {
                    // Stored whether or not the call succeeded, so a failed forced fetch still
                    // delays the next forced one by 30 minutes.
                    kv.encode("last_get_user_info_millis", System.currentTimeMillis())
                }
                if (isSuccess) {
                    // VIP status is checked again against the fresh data, so the label can differ
                    // from the cached isVip used for the menu.
                    if ((data?.vipInfo?.expirationTime?.time ?: 0L) - System.currentTimeMillis() > 0) {
                        val vipTime = data?.vipInfo?.expirationTime?.time ?: 0L
                        val str = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
                            vipTime
                        )
                        viewModel.vipState.value = "VIP于${str}到期"
                        binding.tvVipState.setTextColor(Color.parseColor("#FFBB12"))
                    } else {
                        // Shows the ad-removal pitch only when paying is allowed and ads are
                        // shown; otherwise it maps the cached login type to a label, and an
                        // unknown type gives an empty string.
                        viewModel.vipState.value =
                            if (universal != null && universal.canPay() && universal.canShowAd == true) {
                                "开通VIP可去广告"
                            } else {
                                when (loginVO?.loginType) {
                                    "QQ" -> "QQ登录"
                                    "微信" -> "微信登录"
                                    "微博" -> "微博登录"
                                    "邮箱" -> "邮箱登录"
                                    else -> ""
                                }
                            }
                        binding.tvVipState.setTextColor(Color.parseColor("#80FFFFFF"))
                    }
                } else {
                    // A failed fetch closes the panel only when login is required.
                    if (Api.instance().isLoginRequired) {
                        EventBus.getDefault().post("com.torberio.usbd.ACTION_CLOSE_MINE_SLIDE")
                    }
                }
            }
        })
        val list = arrayListOf<UsbMineItem>()
        // Only non-VIP users get this row, and only when the config exists and allows payment;
        // with payCount = 25 the subtitle shows 25 payers.
        if (!isVip && universal != null && universal.canPay()) {
            list.add(
                if (payCount > 0) {
                    UsbMineItem("开通VIP", R.drawable.ic_vip, "已有${payCount}人开通")
                } else {
                    UsbMineItem("开通VIP", R.drawable.ic_vip)
                }
            )
        }
        list.add(UsbMineItem(getString(R.string.feedback), R.drawable.ic_feedback))
        list.add(UsbMineItem("联系我们", R.drawable.ic_kefu))
        list.add(UsbMineItem("注销账号", R.drawable.ic_canncel_user))
        // A new adapter is set on every call, capturing this call's isVip for the cancellation
        // warning.
        binding.rvItems.adapter = Adapter(requireActivity(), list, isVip)
    }

    private class ViewHolder(val itemBinding: MineItemBinding) :
        RecyclerView.ViewHolder(itemBinding.root)

    private inner class Adapter(
        private val activity: Activity,
        val list: List<UsbMineItem>,
        private val isVip: Boolean
    ) :
        androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = list[position]
            holder.itemBinding.item = item
            holder.itemBinding.ivIcon.setImageResource(item.resId)
            // With 4 items, rows 0–2 show a divider and row 3 does not.
            holder.itemBinding.showDivider = position != list.size - 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding =
                MineItemBinding.inflate(activity.layoutInflater, parent, false)
            binding.root.setOnClickListener {
                // item is set in onBindViewHolder before the row can be clicked.
                val item = binding.item!!
                // Dispatch matches title text, so these strings must equal the titles used in
                // updateState; feedback is compared through the same string resource.
                val intent: Intent? = when (item.title) {
                    "开通VIP" -> {
                        Intent(activity, OpenVipActivity::class.java)
                    }
                    activity.getString(R.string.feedback) -> Intent(
                        activity,
                        UsbFeedbackActivity::class.java
                    )
                    "注销账号" -> {
                        // VIP users get an extra warning that their VIP will also be revoked.
                        val msg = if (isVip) "账号注销将清除您的所有数据，包括回收您已开通的VIP，这是一个不可逆的操作！"
                            else "账号注销将清除您的所有数据，这是一个不可逆的操作！"
                        DefaultAlertDialog(activity)
                            .setTitle("警告")
                            .setMessage(msg)
                            .setPositiveButton("注销") {
                                DefaultAlertDialog(activity)
                                    .setMessage("请再次确认是否注销账号")
                                    .setPositiveButton("确认注销") {
                                        // Only the second confirmation cancels the account; both
                                        // negative buttons have no handler.
                                        viewModel.cancelAccount()
                                    }
                                    .setNegativeButton("取消", null)
                                    .show()
                            }
                            .setNegativeButton("取消", null)
                            .show()
                        // Dialog branches return null, so no activity is started.
                        null
                    }
                    "联系我们" -> {
                        UsbCustomerServiceDialog(activity).show()
                        null
                    }
                    else -> {
                        null
                    }
                }
                if (intent != null) {
                    // Launches go through Utils.startActivity, just as in the customer service
                    // dialog.
                    Utils.startActivity(activity, intent)
                }
            }
            return ViewHolder(binding)
        }
    }
}
