/*
 * Lists the saved custom USB products from the view model and opens AddCustomProductDialog from
 * the add icon. Tapping a row asks for confirmation and then deletes that product. The adapter
 * reads the LiveData value directly, and the observer only refreshes the list. After a save, the
 * fragment shows a loading dialog for one second and may load an interstitial ad. The fields
 * canFinish, instlAd and loadingInstlAd track that ad so that back presses are held while it
 * loads.
 */
package com.torberio.usbd.ui.custom

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.util.StringUtils
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.CustomProductFragmentBinding
import com.torberio.usbd.databinding.CustomProductItemBinding
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.ui.UsbBaseBindingFragment
import java.util.Locale

class CustomProductFragment : UsbBaseBindingFragment<CustomProductViewModel, CustomProductFragmentBinding>() {
    /**
     * Set to false while an ad loads; each ad state callback and the 5000 ms timeout set it back
     * to true.
     */
    private var canFinish = true
    private var instlAd: InstlAd? = null
    private var loadingInstlAd = false

    override fun getLayoutId() = R.layout.custom_product_fragment

    override fun getViewModelClass() = CustomProductViewModel::class.java

    /**
     * Returns true only while an ad load is holding the screen, that is while canFinish is false.
     */
    override fun onBackPress(): Boolean {
        return !canFinish
    }

    override fun onDestroy() {
        instlAd = null
        super.onDestroy()
    }

    private fun showInstlAd() {
        // Six hours is 1000 * 60 * 60 * 6 = 21,600,000 ms, and that much time must pass since the
        // last recorded ad showing.
        val interval = 1000L * 60 * 60 * 6
        val loadTimeout = 1000L * 5
        val lastShowingMillis = MyApp.mmkv.decodeLong("last_file_main_inst_ad_showing_millis")
        // A new load starts only when the interval has passed, no ad is held and no load is
        // already in progress.
        if (System.currentTimeMillis() - lastShowingMillis > interval && instlAd == null && !loadingInstlAd) {
            canFinish = false
            loadingInstlAd = true
            // Acts as a timeout guard: after 5000 ms, back is allowed again and a later save may
            // start a new load, even if no ad callback arrived.
            binding.recyclerView.postDelayed({
                canFinish = true // 如果广告加载超过5秒，置为true
                loadingInstlAd = false
            }, loadTimeout)
            val activity = requireActivity()
            AdHelper.loadInterstitial(activity, false, true, false, loadTimeout.toInt(),
                    { ad ->
                        instlAd = ad.ad
                        // Storing the ad clears only the in-flight flag; canFinish stays false
                        // until a state callback runs or the timeout fires.
                        loadingInstlAd = false
                    }, object : AdStateListener {
                override fun onClicked() {
                    canFinish = true
                }

                override fun onDismiss() {
                    canFinish = true
                    // The ad is destroyed and dropped here so a later save can load a fresh one.
                    instlAd?.destroy()
                    instlAd = null
                }

                override fun onLoadFail() {
                    canFinish = true
                    instlAd = null
                }

                override fun onShow() {
                    canFinish = true
                    // The show time is recorded only when an ad is actually shown, and this starts
                    // the next six-hour wait.
                    MyApp.mmkv.encode("last_file_main_inst_ad_showing_millis", System.currentTimeMillis())
                }
            }, MyApp.instance.adProvider?.latestShowAdPlatform)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = Adapter()
        // Any change to the list redraws every row, because the adapter reads the current LiveData
        // value on each bind.
        viewModel.items.observe(viewLifecycleOwner) {
            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        val activity = requireActivity()
        val loadDialog = LoadDialog(activity)
        binding.ivAdd.setOnClickListener {
            AddCustomProductDialog(activity).setCallback(object : AddCustomProductDialog.Callback {
                override fun onSaved() {
                    loadDialog.show()
                    // showInstlAd may do nothing when its conditions fail, but the loading dialog
                    // is still closed after 1000 ms.
                    showInstlAd()
                    binding.recyclerView.postDelayed({
                        loadDialog.dismiss()
                    }, 1000)
                }
            }).show()
        }
    }

    private inner class ViewHolder(val itemBinding: CustomProductItemBinding): RecyclerView.ViewHolder(itemBinding.root)

    private inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        /**
         * A list that has not been set yet counts as empty.
         */
        override fun getItemCount() = viewModel.items.value?.size ?: 0

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            viewModel.items.value?.get(position)?.let {
                holder.itemBinding.data = it
                // Both IDs go through StringUtils.toHex and are uppercased with an English locale,
                // so the case mapping does not vary with the device language.
                holder.itemBinding.tvVid.text = StringUtils.toHex(it.vid).uppercase(Locale.ENGLISH)
                holder.itemBinding.tvPid.text = StringUtils.toHex(it.pid).uppercase(Locale.ENGLISH)
                holder.itemBinding.executePendingBindings()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemBinding = CustomProductItemBinding.inflate(layoutInflater, parent, false)
            val holder = ViewHolder(itemBinding)
            // The listener is attached once per holder and reads itemBinding.data at click time,
            // so it deletes whichever product the holder is bound to at that moment.
            holder.itemView.setOnClickListener {
                DefaultAlertDialog(requireActivity())
                        .setMessage("确定删除此产品吗？")
                        .setPositiveButton("确定") {
                            viewModel.delete(itemBinding.data!!)
                        }.setNegativeButton("取消", null).show()
            }
            return holder
        }
    }
}
