/*
 * Shows the log entries recorded for one date, which is passed in the EXTRA_DATE extra, and closes
 * at once if that extra is missing or empty. The view model loads the logs, and its loading
 * LiveData opens or closes a modal dialog. Share and export each first ask through alertTimeStamp
 * whether to keep timestamps, then set waitingAdShow. showInstlAd turns that flag into one
 * interstitial load. It runs straight away for export and on the next onResume for share. While
 * that load is running, back presses are ignored until the ad listener reports an outcome.
 */
package com.torberio.usbd.ui.log

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import cn.wandersnail.ad.core.AdStateListener
import cn.wandersnail.ad.core.InstlAd
import cn.wandersnail.internal.uicommon.dialog.LoadDialog
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import com.torberio.usbd.MyApp
import com.torberio.usbd.R
import com.torberio.usbd.databinding.DailyLogActivityBinding
import com.torberio.usbd.model.AdHelper
import com.torberio.usbd.ui.UsbBaseBindingActivity

class UsbDailyLogActivity : UsbBaseBindingActivity<UsbDailyLogViewModel, DailyLogActivityBinding>() {
    private var instlAd: InstlAd? = null
    private var loadingInstlAd = false
    /**
     * Set by share or export and cleared as soon as a load starts, so each request causes at most
     * one ad load.
     */
    private var waitingAdShow = false
    private val loadDialog by lazy { LoadDialog(this) }
    /**
     * False only from the start of an ad load until the listener reports show, click, dismiss or
     * load failure.
     */
    private var canBack = true

    override fun getLayoutId() = R.layout.daily_log_activity

    override fun getViewModelClass() = UsbDailyLogViewModel::class.java

    companion object {

        const val EXTRA_DATE = "DATE"

    }

    /**
     * The dialog cannot be dismissed without choosing, so the callback runs once with true for the
     * positive button or false for the negative one.
     */
    private fun alertTimeStamp(callback: (Boolean) -> Unit) {
        DefaultAlertDialog(this)
            .setMessage("\u65e5\u5fd7\u662f\u5426\u4fdd\u7559\u65f6\u95f4\u6233\uff1f")
            .setNegativeButton("\u53bb\u6389") {
                callback(false)
            }
            .setPositiveButton("\u4fdd\u7559") {
                callback(true)
            }
            .setCancelable(false)
            .show()
    }

    override fun onBackPressed() {
        if (canBack) {
            super.onBackPressed()
        }
    }

    private fun showInstlAd() {
        // A load starts only if one was requested, no ad is held and none is loading. For example,
        // a second onResume while the first ad is still held does nothing.
        if (waitingAdShow && instlAd == null && !loadingInstlAd) {
            waitingAdShow = false
            canBack = false
            loadingInstlAd = true
            AdHelper.loadInterstitial(
                this,
                true,
                true,
                false,
                5000,
                {
                    // Clearing the loading flag here means the next load must still wait for
                    // onDismiss to drop the stored ad.
                    instlAd = it.ad
                    loadingInstlAd = false
                },
                object : AdStateListener {
                    override fun onClicked() {
                        canBack = true
                    }

                    override fun onDismiss() {
                        canBack = true
                        // Destroying and dropping the ad lets a later share or export load a fresh
                        // one.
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
                MyApp.instance.adProvider?.latestShowAdPlatform
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        val date = intent.getStringExtra(EXTRA_DATE)
        // isEmpty also returns true for null, so the non-null assertion below holds.
        if (TextUtils.isEmpty(date)) {
            finish()
            return
        }
        viewModel.date = date!!
        binding.viewModel = viewModel
        binding.toolbar.subtitle = date
        val listAdapter = UsbDailyLogListAdapter(this)
        binding.logList.adapter = listAdapter
        viewModel.loadLogs()
        // A null value counts as not loading and dismisses the dialog.
        viewModel.loading.observe(this) {
            if (it == true) {
                loadDialog.show()
            } else {
                loadDialog.dismiss()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.daily_log, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        instlAd?.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuShare -> {
                alertTimeStamp {
                    // Share only marks the request, and the ad is loaded by showInstlAd in the
                    // next onResume.
                    waitingAdShow = true
                    viewModel.share(it)
                }

            }

            R.id.menuExport -> {
                alertTimeStamp {
                    waitingAdShow = true
                    // Export starts the ad load before handing the timestamp choice to the view
                    // model.
                    showInstlAd()
                    viewModel.handleSelectResult(this, it)
                }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        showInstlAd()
    }
}
