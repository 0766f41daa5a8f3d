/*
 * Exposes methods to WebView JavaScript: one returns JSON built from a ReqSmsCodeModel carrying
 * the saved phone, one closes the hosting page, one always reports non-debug.
 */
package com.torvivo.www.ui

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import com.torvivo.www.net.model.ReqSmsCodeModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.utils.shp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JSBridge(val ctx: Context) {
    @JavascriptInterface
    fun getParams(): String {
        return GSON.toJson(ReqSmsCodeModel(ctx).apply {
            // If no phone value is stored, an empty string is sent.
            phone = ctx.shp.getString("phone", "")
        })
    }

    @JavascriptInterface
    fun closePage() {
        if (ctx is WebBrowserActivity) {
            // JavaScript calls arrive off the main thread, so the back navigation is posted to
            // Main; other contexts ignore this call.
            ctx.lifecycleScope.launch(Dispatchers.Main) {
                ctx.onBackPressed()
            }
        }

    }

    @JavascriptInterface
    fun isDebug(): Boolean {
        return false
    }
}
