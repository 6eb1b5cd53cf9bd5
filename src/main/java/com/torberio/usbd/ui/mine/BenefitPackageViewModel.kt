package com.torberio.usbd.ui.mine

import androidx.lifecycle.MutableLiveData
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.internal.api.Api
import cn.wandersnail.internal.api.callback.RespCallback
import cn.wandersnail.internal.api.callback.RespDataCallback
import cn.wandersnail.internal.api.entity.resp.BenefitPackage
import cn.wandersnail.internal.api.entity.resp.UserDetailInfo
import cn.wandersnail.internal.uicommon.BaseViewModel

/**
 * 我的权益包：列表、使用和赠送
 */
class BenefitPackageViewModel : BaseViewModel() {
    val list = MutableLiveData<List<BenefitPackage>>()

    init {
        load()
    }

    private fun load() {
        Api.instance().getBenefitPackages(object : RespDataCallback<List<BenefitPackage>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: List<BenefitPackage>?) {
                if (success && data != null) {
                    list.value = data
                } else {
                    ToastUtils.showShort(msg.ifEmpty { "权益包获取失败" })
                }
            }
        })
    }

    /**
     * 使用权益包，成功后刷新列表和用户信息(权益可能改变VIP状态)
     */
    fun consume(item: BenefitPackage) {
        val id = item.id ?: return
        Api.instance().consumeBenefitPackage(id, object : RespCallback {
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                if (success) {
                    ToastUtils.showShort("使用成功")
                    load()
                    // 新的用户信息由Api写入缓存，这里不用再处理
                    Api.instance().getUserInfo(true, object : RespDataCallback<UserDetailInfo> {
                        override fun onResponse(success: Boolean, code: Int, msg: String, data: UserDetailInfo?) {
                        }
                    })
                } else {
                    ToastUtils.showShort(msg.ifEmpty { "使用失败" })
                }
            }
        })
    }

    /**
     * 把权益包赠送给uid的用户，成功后刷新列表
     */
    fun transfer(item: BenefitPackage, uid: String) {
        val id = item.id ?: return
        Api.instance().transferBenefitPackage(id, uid, object : RespCallback {
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                if (success) {
                    ToastUtils.showShort("赠送成功")
                    load()
                } else {
                    ToastUtils.showShort(msg.ifEmpty { "赠送失败" })
                }
            }
        })
    }
}
