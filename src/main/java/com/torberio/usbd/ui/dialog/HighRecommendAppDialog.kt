/*
 * Shows a recommended app in a dialog that slides up from the bottom, with its name in the title,
 * its introduction text and a looping banner of its images. Each banner page is loaded from a URL
 * with Glide through the private Adapter and ViewHolder. The two buttons defer to Callback, and
 * the dialog closes only when the callback returns true, so the caller decides whether a click
 * dismisses it.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.entity.resp.RecommendApp
import cn.wandersnail.widget.dialog.BaseDialog

import com.bumptech.glide.Glide
import com.torberio.usbd.R
import com.torberio.usbd.databinding.HighRecommendAppDialogBinding
import com.torberio.usbd.databinding.SimplePicItemBinding
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class HighRecommendAppDialog(
    activity: Activity,
    recommendApp: RecommendApp,
    callback: Callback,
    binding: HighRecommendAppDialogBinding = HighRecommendAppDialogBinding.inflate(activity.layoutInflater)
) :
    BaseDialog<HighRecommendAppDialog>(activity, binding.root) {
    init {
        // Full screen width and 95% of the height, e.g. a 2000px screen gives 1900px.
        setSize(UiUtils.getDisplayScreenWidth(), (UiUtils.getDisplayScreenHeight() * 0.95).toInt())
        setGravity(Gravity.BOTTOM)
        setAnimation(R.style.DialogAnimFromBottom)
        binding.tvTitle.text = "推荐一款很实用的APP——${recommendApp.name}"
        binding.tvIntroduction.text = recommendApp.detail?.introduction
        binding.banner.setAdapter(Adapter(activity))
        // recommendApp.detail and its imageUrls must be non-null here, or construction throws; the
        // list becomes the banner's pages.
        binding.banner.setPageMargin(UiUtils.dp2px(4f))
            .setRevealWidth(UiUtils.dp2px(10f), UiUtils.dp2px(10f))
            .setScrollDuration(500)
            .setPageStyle(8)
            .create(recommendApp.detail?.imageUrls!!)
        // Started after create, once the pages exist.
        binding.banner.startLoop()
        binding.btnIgnore.setOnClickListener {
            // Returning false keeps the dialog open, for example when the callback handles the
            // click itself.
            if (callback.onIgnore()) {
                dismiss()
            }
        }
        binding.btnViewDetail.setOnClickListener {
            if (callback.onViewDetail()) {
                dismiss()
            }
        }
    }

    /**
     * Banner items are typed as Any; each one's toString() is used as the image URL.
     */
    private class Adapter(val context: Context) : BaseBannerAdapter<Any>() {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.simple_pic_item
        }

        override fun createViewHolder(
            parent: ViewGroup,
            itemView: View?,
            viewType: Int
        ): BaseViewHolder<Any> {
            val binding =
                SimplePicItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // Every holder is created here as ViewHolder, which bindData relies on to reach ivPic.
            return ViewHolder(binding)
        }

        override fun bindData(
            holder: BaseViewHolder<Any>?,
            data: Any?,
            position: Int,
            pageSize: Int
        ) {
            // Other holder types are skipped, so no image is loaded for them.
            if (holder != null && holder is ViewHolder) {
                // A null item throws here.
                Glide.with(context).load(data!!.toString()).into(holder.itemBinding.ivPic)
            }
        }
    }

    private class ViewHolder(val itemBinding: SimplePicItemBinding) :
        BaseViewHolder<Any>(itemBinding.root)

    interface Callback {
        /**
         *
         * @return true 如果让dialog关闭
         */
        fun onIgnore(): Boolean

        /**
         *
         * @return true 如果让dialog关闭
         */
        fun onViewDetail(): Boolean
    }
}
