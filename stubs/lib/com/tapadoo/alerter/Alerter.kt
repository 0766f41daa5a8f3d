// Stand-in for the unserved Alerter library (com.tapadoo.alerter): a banner with a title and text
// laid over the top of an activity, in the given background colour. It goes away after its duration,
// when tapped, or on Alerter.hide(); showing a new one replaces the one on screen.
package com.tapadoo.alerter

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference

class Alerter private constructor(private val activity: Activity) {
    private var title: CharSequence? = null
    private var text: CharSequence? = null
    private var duration = 3000L
    private var backgroundColor = Color.parseColor("#3D31DE")

    fun setTitle(title: CharSequence?) = apply { this.title = title }

    fun setText(text: CharSequence?) = apply { this.text = text }

    /** How long the banner stays, in milliseconds. */
    fun setDuration(milliseconds: Long) = apply { duration = milliseconds }

    fun setBackgroundColorRes(@ColorRes colorRes: Int) = apply {
        backgroundColor = ContextCompat.getColor(activity, colorRes)
    }

    /** Puts the banner on screen and returns it. */
    fun show(): View {
        hide()
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val banner = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(backgroundColor)
            setPadding(padding, padding + statusBarHeight(), padding, padding)
            listOf(title to Typeface.BOLD, text to Typeface.NORMAL).forEach { (value, style) ->
                if (!value.isNullOrEmpty()) addView(TextView(activity).apply {
                    this.text = value
                    setTextColor(Color.WHITE)
                    setTypeface(typeface, style)
                })
            }
            setOnClickListener { hide() }
        }
        val decor = activity.window.decorView as ViewGroup
        decor.addView(banner, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        banner.postDelayed({ if (current?.get() === banner) hide() }, duration)
        current = WeakReference(banner)
        return banner
    }

    private fun statusBarHeight(): Int {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    companion object {
        private var current: WeakReference<View>? = null

        @JvmStatic
        fun create(activity: Activity) = Alerter(activity)

        /** Takes the banner on screen away, if there is one. */
        @JvmStatic
        fun hide() {
            val banner = current?.get()
            current = null
            (banner?.parent as? ViewGroup)?.removeView(banner)
        }
    }
}
