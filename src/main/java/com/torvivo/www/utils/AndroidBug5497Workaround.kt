package com.torvivo.www.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Makes a screen drawn under a see-through status bar shrink above the soft keyboard, which
 * adjustResize does not do for such screens (Android issue 5497): while the keyboard is up the
 * content is given the height that stays visible, so the focused field can be scrolled into view.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val content: View =
        (activity.findViewById<FrameLayout>(android.R.id.content)).getChildAt(0)
    private val frameLayoutParams = content.layoutParams
    private val originalHeight = frameLayoutParams.height
    private var usableHeightPrevious = 0

    init {
        content.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow == usableHeightPrevious) return
        val usableHeightSansKeyboard = content.rootView.height
        val heightDifference = usableHeightSansKeyboard - usableHeightNow
        frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
            // The keyboard is up: fit the content into what remains above it.
            usableHeightNow
        } else {
            originalHeight
        }
        content.requestLayout()
        usableHeightPrevious = usableHeightNow
    }

    /** The height from the window's top down to the top of the keyboard (or the screen's bottom). */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        content.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    companion object {
        /** Watches the activity's content view; call after setContentView. */
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
