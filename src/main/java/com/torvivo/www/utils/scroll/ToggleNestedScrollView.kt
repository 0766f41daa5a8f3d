/*
 * Wraps NestedScrollView so one flag gates its touch handling, nested scrolling and programmatic
 * scrolling together.
 */
package com.torvivo.www.utils.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.widget.NestedScrollView

/** NestedScrollView whose scrolling and touch handling can be switched on and off. */
class ToggleNestedScrollView(
    context: Context?, attrs: AttributeSet?
) : NestedScrollView(context!!, attrs) {

    /**
     * Starts false, so the view ignores touches and scroll calls until a caller sets it true.
     */
    var isScrollable: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return isScrollable && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Returning false while disabled leaves the touch unconsumed, so it goes back up to the
        // parent views.
        return isScrollable && super.onTouchEvent(ev)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return isScrollable && super.canScrollVertically(direction)
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean {
        return isScrollable && super.onStartNestedScroll(child, target, nestedScrollAxes)
    }

    override fun scrollTo(x: Int, y: Int) {
        // Requests made while disabled are dropped, not queued, and enabling later does not replay
        // them.
        if (isScrollable)
            super.scrollTo(x, y)
    }

    override fun scrollBy(x: Int, y: Int) {
        if (isScrollable)
            super.scrollBy(x, y)
    }
}
