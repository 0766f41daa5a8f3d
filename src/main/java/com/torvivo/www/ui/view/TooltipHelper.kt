package com.torvivo.www.ui.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows a small card beside a view (a row's "i" icon, a deposit icon …) holding a layout that the
 * caller fills in, such as the charging rule of a consumption. One tooltip is shown at a time; it
 * goes away after its duration, when the given list scrolls, when it is tapped, or when the screen
 * calls dismissCurrentTooltip (the screens do on every new touch).
 */
object TooltipHelper {
    private val handler = Handler(Looper.getMainLooper())
    private val autoDismiss = Runnable { dismissCurrentTooltip() }

    private var current: PopupWindow? = null
    private var watchedList: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dx != 0 || dy != 0) dismissCurrentTooltip()
        }
    }

    /** Shows layout to the right of anchor, vertically centred on it; bind fills the inflated view. */
    fun showTooltipRight(
        anchor: View,
        layout: Int,
        duration: Long = DEFAULT_DURATION,
        scrollView: RecyclerView? = null,
        bind: (View) -> Unit = {}
    ) = show(anchor, layout, duration, scrollView, bind, toRight = true)

    /** Shows layout to the left of anchor, vertically centred on it; bind fills the inflated view. */
    fun showTooltipLeft(
        anchor: View,
        layout: Int,
        duration: Long = DEFAULT_DURATION,
        scrollView: RecyclerView? = null,
        bind: (View) -> Unit = {}
    ) = show(anchor, layout, duration, scrollView, bind, toRight = false)

    /** Closes the tooltip on screen, if any. */
    fun dismissCurrentTooltip() {
        handler.removeCallbacks(autoDismiss)
        watchedList?.removeOnScrollListener(scrollListener)
        watchedList = null
        current?.let {
            current = null
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: IllegalArgumentException) {
                    // The window went away with its activity.
                }
            }
        }
    }

    private fun show(
        anchor: View,
        layout: Int,
        duration: Long,
        scrollView: RecyclerView?,
        bind: (View) -> Unit,
        toRight: Boolean
    ) {
        dismissCurrentTooltip()
        // A view that is not on screen has no window to show over.
        if (anchor.windowToken == null) return
        val ctx = anchor.context
        val density = ctx.resources.displayMetrics.density
        val gap = (GAP_DP * density).toInt()
        val margin = (MARGIN_DP * density).toInt()

        val content = LayoutInflater.from(ctx).inflate(layout, null)
        content.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = CORNER_DP * density
            setStroke(density.toInt().coerceAtLeast(1), Color.parseColor("#E5E5EA"))
        }
        bind(content)

        val location = IntArray(2).also { anchor.getLocationInWindow(it) }
        val screenWidth = anchor.rootView.width.takeIf { it > 0 } ?: ctx.resources.displayMetrics.widthPixels
        val screenHeight = anchor.rootView.height.takeIf { it > 0 } ?: ctx.resources.displayMetrics.heightPixels
        // The card gets the room on its side of the anchor, less a margin from the screen edge.
        val room = if (toRight) screenWidth - (location[0] + anchor.width + gap) - margin
        else location[0] - gap - margin
        val maxWidth = room.coerceAtLeast(screenWidth / 3)
        content.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(screenHeight - 2 * margin, View.MeasureSpec.AT_MOST)
        )
        val width = content.measuredWidth
        val height = content.measuredHeight

        val x = if (toRight) location[0] + anchor.width + gap else location[0] - gap - width
        val y = location[1] + anchor.height / 2 - height / 2

        val popup = PopupWindow(content, width, height, false).apply {
            isOutsideTouchable = false
            elevation = ELEVATION_DP * density
            setBackgroundDrawable(null)
        }
        content.setOnClickListener { dismissCurrentTooltip() }
        popup.showAtLocation(
            anchor.rootView,
            Gravity.TOP or Gravity.START,
            x.coerceIn(margin, (screenWidth - width - margin).coerceAtLeast(margin)),
            y.coerceIn(margin, (screenHeight - height - margin).coerceAtLeast(margin))
        )
        current = popup

        scrollView?.let {
            it.addOnScrollListener(scrollListener)
            watchedList = it
        }
        if (duration > 0) handler.postDelayed(autoDismiss, duration)
    }

    private const val DEFAULT_DURATION = 3000L
    private const val GAP_DP = 4f
    private const val MARGIN_DP = 8f
    private const val CORNER_DP = 8f
    private const val ELEVATION_DP = 6f
}
