/*
 * Shows the page whose URL arrives in the "key_obj" intent extra and uses the loaded page's title
 * as the action bar title.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.getOrEmpty

class WebViewActivity : BaseActionbarActivity(R.layout.activity_web_view) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, the activity finishes and onCreate returns before it touches the
        // WebView.
        val url = intent.getStringExtra("key_obj") ?: return finish()
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.loadUrl(url)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                // The title is read after each page finishes loading, so navigation inside the
                // WebView updates it as well.
                setTitleActivity(view?.title.getOrEmpty())
            }
        }
    }
}
