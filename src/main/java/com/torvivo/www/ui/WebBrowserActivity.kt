/*
 * Hosts a full-screen web page beneath a custom action bar that is pushed down by the status bar
 * height, with a back button that goes through the back-press dispatcher. onCreate configures the
 * WebView settings, installs a pass-through WebViewClient and a WebChromeClient that drives a
 * progress bar, and exposes a JSBridge object to page scripts under a fixed name. It then loads a
 * fixed URL, so the clients and the bridge are already attached when the first page loads.
 */
package com.torvivo.www.ui

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.StatusBarUtil
import com.torvivo.www.utils.onClick

class WebBrowserActivity : BaseActivity(R.layout.activity_web_browser) {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar's top margin is set to the status bar height so its content sits below the
        // status bar, and the params are assigned back to the view so the new margin takes effect.
        val layoutActionBarParams = findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams as ViewGroup.MarginLayoutParams
        layoutActionBarParams.topMargin = StatusBarUtil.shared().getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.layoutActionBar).layoutParams = layoutActionBarParams

        findViewById<AppCompatTextView>(R.id.view_back).onClick {
            onBackPressedDispatcher.onBackPressed()
        }

        val webSettings = findViewById<WebView>(R.id.web_view).settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.loadsImagesAutomatically = true
        webSettings.setSupportZoom(false)
        webSettings.builtInZoomControls = false
        webSettings.displayZoomControls = false
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportMultipleWindows(true)
        // LOAD_NO_CACHE makes each load go to the network instead of using cached responses.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webSettings.setGeolocationEnabled(true)
        webSettings.defaultTextEncodingName = "utf-8"
        findViewById<WebView>(R.id.web_view).webViewClient = object : WebViewClient() {
            // Returning the superclass result, which is null, lets the WebView fetch every request
            // itself, so this override changes no request.
            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                return super.shouldInterceptRequest(view, request)
            }
        }
        findViewById<WebView>(R.id.web_view).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // Below 100 the bar is shown and set to the current percentage, and at 100 it is
                // hidden. For example, 40 shows the bar at 40 and 100 removes it.
                if (newProgress < 100) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
        }
        // Remote debugging of page content is turned on only when the app is built debuggable.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Page scripts reach this JSBridge instance through the global name AndroidBridge.
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(JSBridge(this), "AndroidBridge")
        findViewById<WebView>(R.id.web_view).loadUrl("https://app.example/SMS_Recharge/index.html")
    }
}
