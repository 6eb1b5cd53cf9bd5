/*
 * Lists recommended apps in a dialog; each row shows its icon and fields and opens the app's
 * market page when tapped. The inner Adapter reads the constructor's apps list directly, so rows
 * follow that list as passed. A row's tap target comes from the app stored on its item binding.
 * Close only dismisses the dialog, while Exit finishes the host activity.
 */
package com.torberio.usbd.ui.dialog

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.api.entity.resp.RecommendApp
import cn.wandersnail.internal.utils.MarketUtil
import cn.wandersnail.widget.dialog.BaseDialog
import com.bumptech.glide.Glide
import com.torberio.usbd.databinding.RecommendAppDialogBinding
import com.torberio.usbd.databinding.RecommendAppItemBinding

/**
 * <pre>
 *     desc   : 推荐应用对话框
 * </pre>
 */
class UsbRecommendAppDialog(
    activity: Activity,
    private val apps: List<RecommendApp>,
    binding: RecommendAppDialogBinding = RecommendAppDialogBinding.inflate(
        activity.layoutInflater, null, false
    )
) : BaseDialog<UsbRecommendAppDialog>(activity, binding.root) {
    init {
        // Width is 85% of the display width truncated to an int, e.g. 1080 px gives 918 px; height
        // wraps the list.
        setSize((UiUtils.getDisplayScreenWidth() * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.recyclerView.adapter = Adapter()
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        // Finishes the host activity instead of only closing the dialog.
        binding.btnExit.setOnClickListener {
            activity.finish()
        }
    }
    
    /**
     * Holds the generated item binding so onBindViewHolder and the row click can reach the row's
     * app and icon view.
     */
    private inner class ViewHolder(val itemBinding: RecommendAppItemBinding) : RecyclerView.ViewHolder(itemBinding.root)
    
    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return apps.size
        }
    
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val app = apps[position]
            // The click handler set in onCreateViewHolder reads this value later, so a reused
            // holder opens the app it currently shows.
            holder.itemBinding.app = app
            // With no iconUrl, no image load is started for this item, and the row's earlier icon
            // is cleared.
            app.iconUrl?.let { icon -> 
                Glide.with(activity).load(icon).into(holder.itemBinding.ivIcon)
            } ?: Glide.with(activity).clear(holder.itemBinding.ivIcon)
        }
    
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val binding = RecommendAppItemBinding.inflate(activity.layoutInflater, parent, false)
            // Set once per holder; binding.app is read when tapped, not when the holder is
            // created.
            binding.root.setOnClickListener {
                try {
                    // A null app, pkgName, markets or detailUrl throws here. The empty catch
                    // swallows it, as it does any exception from MarketUtil, so the tap simply
                    // does nothing.
                    val app = binding.app!!
                    MarketUtil.navigateToAppMarket(activity, app.pkgName!!, app.markets!!, app.detailUrl!!)
                } catch (e: Exception) {
                }
            }
            return ViewHolder(binding)
        }
    }
}
