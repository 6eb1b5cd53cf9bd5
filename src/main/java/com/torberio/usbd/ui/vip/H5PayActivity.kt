package com.torberio.usbd.ui.vip

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.wandersnail.commons.util.Logger
import cn.wandersnail.internal.api.entity.resp.OrderData
import com.torberio.usbd.R
import com.torberio.usbd.databinding.H5PayActivityBinding
import com.torberio.usbd.ui.UsbBaseSimpleBindingActivity
import org.greenrobot.eventbus.EventBus

class H5PayActivity : UsbBaseSimpleBindingActivity<H5PayActivityBinding>() {
    private var orderData: OrderData? = null
    /**
     * This is the first page loaded. Back handling compares currentUrl against it to decide
     * whether to go back a page or to leave.
     */
    private var rootUrl: String = ""
    /**
     * Set only by the URL-loading hooks and by the reload of the root page in onBackPressed.
     */
    private var currentUrl: String = ""
    /**
     * Never reset, so one payment-app launch makes every later exit post the query event.
     */
    private var hasLaunchPay = false

    override fun getLayoutId() = R.layout.h5_pay_activity

    private val webViewClient: WebViewClient = object : WebViewClient() {
        // On API 24 and above the request URL is recorded here. Both overloads then end up in the
        // String version, which sets currentUrl again.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentUrl = request?.url.toString()
            }
            return shouldOverrideUrlLoading(view, request?.url.toString())
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            currentUrl = url ?: ""
            Logger.d("H5PayActivity", "currentUrl = $currentUrl")
            return if (!currentUrl.startsWith("http") && !currentUrl.startsWith("file")) {
                try {
                    //拉起外部APP
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(currentUrl)
                    // startActivity throws when no installed app handles the scheme, which sends
                    // control to the catch block.
                    startActivity(intent)
                    if (currentUrl.startsWith("weixin://wap/pay")) {
                        hasLaunchPay = true
                    }
                } catch (e: Exception) {
                    Logger.d("H5PayActivity", "APP拉起失败")
                    // Events are plain strings, so subscribers must compare against exactly this
                    // text.
                    EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_ORDER_PLACE_FAIL")
                    finish()
                }
                // Returning true stops the WebView from trying to load the non-web URL itself.
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    private val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // INVISIBLE hides the bar but keeps its layout space, so the page does not shift when
            // loading finishes.
            if (newProgress >= 100) {
                binding.progressBar.visibility = View.INVISIBLE
            } else {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.progress = newProgress
            }
        }
    }

    /**
     * 如果没有启动过支付APP，不处理
     */
    private fun sendPayResultQueryEvent() {
        if (hasLaunchPay) {
            EventBus.getDefault().post("com.torberio.usbd.ACTION_QUERY_PAY_RESULT_REQUIRED")
        }
    }

    override fun onBackPressed() {
        // Back leaves the screen only from the root page. From deeper pages it steps back through
        // the WebView history, and with no history left it reloads the root and resets currentUrl,
        // so the next Back press exits.
        if (currentUrl != rootUrl) {
            //返回上一页
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                currentUrl = rootUrl
                binding.webView.loadUrl(rootUrl)
            }
        } else {
            sendPayResultQueryEvent()
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an order there is no page to load, so the fail event is posted and return skips
        // all WebView setup.
        val orderData = intent.getParcelableExtra<OrderData>("order_data")
        if (orderData == null) {
            EventBus.getDefault().post("com.torberio.usbd.ACTION_ON_ORDER_PLACE_FAIL")
            finish()
            return
        }
        this.orderData = orderData
        // The !! throws if the order has no paymentData.
        rootUrl = orderData.paymentData!!

        //点击取消支付
        binding.closeView.setOnClickListener {
            sendPayResultQueryEvent()
            finish()
        }
        // Scripting, storage, zoom and window settings are all applied before the clients are
        // attached and before the first load.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.allowFileAccess = true
        binding.webView.settings.setSupportZoom(true)
        binding.webView.settings.useWideViewPort = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        binding.webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // MIXED_CONTENT_NEVER_ALLOW: HTTPS pages load no HTTP resources.
        binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        binding.webView.settings.setSupportMultipleWindows(true)
        // The clients are attached before loadUrl so that the root page's own navigations and
        // progress updates go through them.
        binding.webView.webChromeClient = webChromeClient
        binding.webView.webViewClient = webViewClient
        binding.webView.loadUrl(rootUrl)
    }

    override fun onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the binding still holds it.
        binding.webView.destroy()
        super.onDestroy()
    }
}
