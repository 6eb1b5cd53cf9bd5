/*
 * Lists log dates as checkable items. Tapping a date opens its log, and in manager mode the user
 * can select dates to delete, export or share. The view model holds the list, the selection and
 * the managerMode and loading flags. The activity observes these to retitle the options menu,
 * slide the bottom action bar in or out, and show a load dialog. Export and share first ask
 * whether to keep timestamps, then set waitingAdShow so that showInstlAd loads one interstitial at
 * a time, blocking back presses while it loads.
 */
package com.torberio.usbd.ui.log

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.OvershootInterpolator
import android.widget.LinearLayout
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.commons.base.entity.CheckableItem
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.internal.entity.EventObserver
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.LogMgrActivityBinding
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.ui.UsbBaseBindingActivity
import com.torberio.usbd.util.Utils

class UsbLogMgrActivity : UsbBaseBindingActivity<UsbLogMgrViewModel, LogMgrActivityBinding>() {
    private val loadDialog by lazy { LoadDialog(this) }
    private var instlAd: InstlAd? = null
    private var loadingInstlAd = false
    /**
     * Set by export and share and cleared by showInstlAd when a load starts, so each request
     * triggers at most one load.
     */
    var waitingAdShow = false
    private var toggleAnimator: ValueAnimator? = null
    /**
     * False from the start of an interstitial load until any ad listener callback fires;
     * onBackPressed ignores presses while it is false.
     */
    private var canBack = true

    override fun getLayoutId() = R.layout.log_mgr_activity

    override fun getViewModelClass() = UsbLogMgrViewModel::class.java

    /**
     * Back first leaves manager mode without finishing, and only finishes when no ad load is
     * blocking it.
     */
    override fun onBackPressed() {
        if (viewModel.managerMode.value == true) {
            viewModel.managerMode.value = false
        } else if (canBack) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        binding.viewModel = viewModel
        viewModel.prepare()
        val adapter = UsbLogDateListAdapter(this, viewModel)
        binding.listView.setAdapter(adapter)
        binding.listView.setOnItemClickListener { _, _, position, _ ->
            if (viewModel.managerMode.value == true) {
                viewModel.selectOrNot(position)
            } else {
                // Outside manager mode a tap opens that date's log; the list is assumed filled
                // because the rows come from it.
                val date = viewModel.logCheckableDates.value!![position].data
                navigation(date)
            }
        }
        viewModel.loading.observe(this) {
            if (it == true) {
                loadDialog.show()
            } else {
                loadDialog.dismiss()
            }
        }
        viewModel.managerMode.observe(this) { isManagerMode ->
            invalidateOptionsMenu()
            toggleManageView(isManagerMode)
        }
        viewModel.onPrepared.observe(this, EventObserver {
            // The date list is observed only once preparation has finished. Each change rebuilds
            // the checkable items with nothing selected, and the selection count goes back to 0.
            viewModel.logDates.observe(this) { dates ->
                val items = ArrayList<CheckableItem<String>>()
                dates?.forEach { date ->
                    items.add(CheckableItem(date))
                }
                viewModel.logCheckableDates.value = items
                viewModel.selectAllOrNot(false)
                invalidateOptionsMenu()
            }
        })
        binding.btnDelete.setOnClickListener {
            if (viewModel.hasItemSelected()) {
                showDeleteConfirmationPrompt()
            } else {
                ToastUtils.showShort(R.string.no_item_selected)
            }
        }
        binding.btnExport.setOnClickListener {
            if (viewModel.hasItemSelected()) {
                // Export shows the ad right away, while share leaves waitingAdShow set, so its ad
                // is loaded by onResume when the user returns from the share target.
                alertTimeStamp {
                    waitingAdShow = true
                    showInstlAd()
                    viewModel.exportSelected(this, it)
                }
            } else {
                ToastUtils.showShort(R.string.no_item_selected)
            }
        }
        binding.btnShare.setOnClickListener {
            if (viewModel.hasItemSelected()) {
                alertTimeStamp {
                    waitingAdShow = true
                    viewModel.share(this, it)
                }
            } else {
                ToastUtils.showShort(R.string.no_item_selected)
            }
        }
    }

    /**
     * The negative button passes false (drop timestamps) and the positive button passes true (keep
     * them); the dialog is not cancelable, so the user must pick one.
     */
    private fun alertTimeStamp(callback: (Boolean) -> Unit) {
        DefaultAlertDialog(this)
            .setMessage("日志是否保留时间戳？")
            .setNegativeButton("去掉") {
                callback(false)
            }
            .setPositiveButton("保留") {
                callback(true)
            }
            .setCancelable(false)
            .show()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.single_item_menu, menu)
        val itemAction = menu?.findItem(R.id.menuAction)
        // The action item is hidden when there are no dates, and reads Cancel in manager mode or
        // Manager otherwise; managerMode is assumed non-null here.
        itemAction?.isVisible = viewModel.logCheckableDates.value?.isNotEmpty() == true
        itemAction?.setTitle(if (viewModel.managerMode.value!!) {
            R.string.cancel
        } else {
            R.string.manager
        })
        return super.onCreateOptionsMenu(menu)
    }

    private fun navigation(date: String) {
        Intent(this, UsbDailyLogActivity::class.java).also { intent ->
            intent.putExtra("DATE", date)
            Utils.startActivity(this, intent)
        }
    }

    override fun onDestroy() {
        // Releases an interstitial that is still held if the activity closes before it is
        // dismissed.
        instlAd?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuAction -> {
                // Flips the mode and clears the selection, so both entering and leaving manager
                // mode start with nothing selected.
                viewModel.managerMode.value = !viewModel.managerMode.value!!
                viewModel.selectAllOrNot(false)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showDeleteConfirmationPrompt() {
        DefaultAlertDialog(this).setMessage(R.string.ensure_delete_selected_items)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.ok) {
                viewModel.deleteSelectedItems()
            }.show()
    }

    override fun onResume() {
        super.onResume()
        showInstlAd()
    }

    internal fun showInstlAd() {
        // Runs only when an ad was requested, none is held and none is loading; onResume calls it
        // too, so a pending request is retried on every return to the screen.
        if (waitingAdShow && instlAd == null && !loadingInstlAd) {
            waitingAdShow = false
            canBack = false
            loadingInstlAd = true
            val adProvider = MyApp.instance.adProvider
            AdHelper.loadInterstitial(
                this,
                true,
                true,
                false,
                5000,
                {
                    // A loaded ad is kept until onDismiss destroys and clears it; while it is
                    // held, new requests stay pending.
                    instlAd = it.ad
                    loadingInstlAd = false
                },
                object : AdStateListener {
                    override fun onClicked() {
                        canBack = true
                    }

                    override fun onDismiss() {
                        canBack = true
                        instlAd?.destroy()
                        instlAd = null
                    }

                    override fun onLoadFail() {
                        canBack = true
                    }

                    override fun onShow() {
                        canBack = true
                    }
                },
                adProvider?.latestShowAdPlatform
            )
        }
    }

    private fun toggleManageView(open: Boolean) {
        // Detaching the previous animator's listeners stops it from writing the margin. The new
        // animation starts from the current margin, so toggling mid-slide reverses smoothly.
        toggleAnimator?.removeAllUpdateListeners()
        val lp = binding.layoutBottom.layoutParams as LinearLayout.LayoutParams
        // Open moves the bar to margin 0, and closed pushes it 60dp down (for example −180px at
        // density 3), which hides it below the list.
        val toValue = if (open) {
            0
        } else {
            -UiUtils.dp2px(60F)
        }
        toggleAnimator = ValueAnimator.ofInt(lp.bottomMargin, toValue)
        toggleAnimator?.addUpdateListener {
            lp.bottomMargin = it.animatedValue as Int
            // The params are reassigned on every frame so the changed margin triggers a new layout
            // pass.
            binding.layoutBottom.layoutParams = lp
        }
        toggleAnimator?.duration = 200
        toggleAnimator?.interpolator = OvershootInterpolator(1.0F)
        toggleAnimator?.start()
    }
}
