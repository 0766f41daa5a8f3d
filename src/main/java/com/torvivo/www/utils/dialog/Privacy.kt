/*
 * Shows a non-cancelable privacy-policy dialog on a BaseActivity. It widens the window to nearly
 * the full screen and turns two fixed phrases in the content text into spans that open web pages.
 * The exit button calls exit through setClick and the agree button calls agree through dismissBy,
 * so neither callback runs until its button is tapped.
 */
package com.torvivo.www.utils.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getDp
import com.torvivo.www.utils.highLightLink
import com.torvivo.www.utils.jumpToWebView
import com.torvivo.www.utils.picker.dialogCustom
import com.torvivo.www.utils.spanClick

fun BaseActivity.dialogPrivacyPolicy(exit: () -> Unit, agree: () -> Unit) {
    this.dialogCustom(R.layout.dialog_layout_privacy_policy) {
        dialog.apply {
            setCancelable(false)
            // Consume the back key so the dialog can only be left via its buttons
            setOnKeyListener { _, keyCode, keyEvent ->
                keyCode == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP
            }
            window?.apply {
                // A transparent window background leaves only the layout's own drawing visible.
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

                val metrics = resources.displayMetrics
                // The width is the screen width minus 20.getDp(), so a 1080-pixel screen where
                // that returns 60 gives 1020, and the height follows the content.
                setLayout(
                    metrics.widthPixels - 20.getDp(),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        findDialogView<AppCompatTextView>(R.id.item_content).apply { highLightLink() }
            .let { textView ->
                val ss = SpannableString(textView.text).apply {
                    // The agreement span covers the first match of its phrase and the privacy span
                    // covers the last match; each end index adds the phrase length, so a span
                    // covers exactly that phrase.
                    setSpan(
                        spanClick {
                            jumpToWebView("http://app-portal.example/agreement/")
                        },
                        indexOf("用户服务协议"),
                        indexOf("用户服务协议") + "用户服务协议".length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        spanClick {
                            jumpToWebView("http://app-portal.example/privacy/")
                        },
                        lastIndexOf("隐私政策"),
                        lastIndexOf("隐私政策") + "隐私政策".length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                // The spans are set on a copy of the text, so they only appear once the copy is
                // assigned back.
                textView.text = ss
            }

        setClick(
            R.id.item_exit,
        ) { exit() }
        dismissBy(
            R.id.item_agree
        ) { agree() }
    }
}
