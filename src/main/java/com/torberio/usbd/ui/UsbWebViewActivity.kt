/*
 * Shows the web page named by the "url" extra, with an optional "title" and an optional "open in
 * browser" menu item. currentUrl tracks the page on screen and is updated by the WebViewClient
 * callbacks and by pop-up windows. Back presses compare currentUrl with rootUrl: away from the
 * root they step back in history or reload the root, and at the root they defer to the base class.
 * Links whose scheme starts with neither http nor file go to other apps through ACTION_VIEW. Pages
 * that open a new window have it loaded in the main WebView. The menu refreshes the root, opens it
 * in an external browser, or closes the screen.
 */
package com.torberio.usbd.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.wandersnail.commons.util.Logger
import com.torberio.usbd.R
import com.torberio.usbd.databinding.WebViewActivityBinding

/**
 * 用WebView加载网页
 */
class UsbWebViewActivity : UsbBaseSimpleBindingActivity<WebViewActivityBinding>() {
    /**
     * 打开的网页的地址
     */
    private var currentUrl = ""
    /**
     * 起始地址
     */
    private var rootUrl = ""
    /**
     * Read from the "can_open_in_browser" extra, and sets whether the open-in-browser menu item is
     * shown.
     */
    private var canOpenInBrowser = false

    override fun getLayoutId(): Int {
        return R.layout.web_view_activity
    }

    /**
     * Trace with root A: on page B with history, back goes to the previous page. On B without
     * history, A reloads. On A, the base class handles the press.
     */
    override fun handleBackPress() {
        if (currentUrl != rootUrl) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                currentUrl = rootUrl
                binding.webView.loadUrl(rootUrl)
            }
        } else {
            super.handleBackPress()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        rootUrl = intent.getStringExtra("url") ?: ""
        // A missing or empty url ends the screen at once, and the return skips all WebView setup.
        if (TextUtils.isEmpty(rootUrl)) {
            finish()
            return
        }
        currentUrl = rootUrl
        intent.getStringExtra("title")?.let {
            title = it
        }
        // The two clients are property initializers, so they already exist when onCreate runs even
        // though they are declared further down.
        initWebView(binding.webView, webViewClient, webChromeClient)
        binding.webView.loadUrl(rootUrl)
        canOpenInBrowser = intent.getBooleanExtra("can_open_in_browser", false)
        if (canOpenInBrowser) {
            // Rebuilds the menu so that onCreateOptionsMenu reads the updated flag.
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_view, menu)
        // A null menu skips the lookup, and the item stays hidden unless the extra allowed it.
        menu?.findItem(R.id.menuOpenInBrowser)?.isVisible = canOpenInBrowser
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // Destroys the WebView before super.onDestroy so it is released while the activity still
        // holds it.
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuRefresh -> {
                // Clearing the cache with true also drops disk files, and the refresh reloads the
                // root, not the current page.
                binding.webView.clearCache(true)
                binding.webView.loadUrl(rootUrl)
                return true
            }
            R.id.menuOpenInBrowser -> {
                // Opens the root address, not the page the user has navigated to.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rootUrl)))
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            currentUrl = url ?: ""
            Logger.d("WebViewActivity", "currentUrl = $currentUrl")
            // Because the check is a prefix check, "http" also covers https. Example: "tel:123"
            // fires ACTION_VIEW; if no app takes it, the exception is only logged. The method
            // returns true so the WebView does not load the URL, while http and file URLs fall
            // through to super, which lets the WebView load them.
            return if (!currentUrl.startsWith("http") && !currentUrl.startsWith("file")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(currentUrl))
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    Logger.d("WebViewActivity", "APP拉起失败")
                }
                true
            } else {
                super.shouldOverrideUrlLoading(view, url)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // 设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
            currentUrl = request?.url.toString()
            // Sends the request form to the string form so that both callback forms share the same
            // scheme handling.
            return shouldOverrideUrlLoading(view, request?.url.toString())
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // With back history, the page's own title is shown; back at the root with no history,
            // the title from the extra returns; otherwise the title stays as it is.
            if (view != null && view.canGoBack()) {
                title = view.title
            } else if (url == rootUrl) {
                title = this@UsbWebViewActivity.intent.getStringExtra("title")
            }
            // Set after load, so the address reached through redirects is what back presses
            // compare against the root.
            currentUrl = url ?: ""
        }
    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            // This WebView is never added to the layout. It only captures the pop-up's first
            // navigation, loads that URL in the main WebView, and returns true so the pop-up
            // itself loads nothing.
            val newWebView = WebView(this@UsbWebViewActivity)
            newWebView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    currentUrl = url
                    binding.webView.loadUrl(currentUrl)
                    return true
                }
            }
            // The message's transport hands the new WebView back to the page that asked for the
            // window. sendToTarget completes the hand-off, and a null message fails here.
            val transport = resultMsg!!.obj as WebView.WebViewTransport
            transport.webView = newWebView
            resultMsg.sendToTarget()
            return true
        }

        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Hides the bar once loading reaches 100 and shows it with the current value below
            // that.
            if (newProgress >= 100) {
                binding.progressBar.visibility = View.INVISIBLE
            } else {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressBar.progress = newProgress
            }
        }
    }

    companion object {
        /**
         * Applies the shared settings and attaches the given clients. Multiple windows and
         * automatic window opening are enabled so pages that open windows reach onCreateWindow.
         * HTTP resources on HTTPS pages are blocked, zoom works by pinch with no on-screen
         * buttons, and pages load without using the cache.
         */
        @SuppressLint("SetJavaScriptEnabled")
        fun initWebView(webView:WebView, webViewClient: WebViewClient, webChromeClient: WebChromeClient) {
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            //不使用缓存：
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.setSupportZoom(true)
            webView.settings.useWideViewPort = true
            webView.settings.domStorageEnabled = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false //不显示屏幕上的缩放控件
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.settings.setSupportMultipleWindows(true)
            webView.webChromeClient = webChromeClient
            webView.webViewClient = webViewClient
        }
    }
}
