package com.torvivo.www.ui.view.swipemenu

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.OverScroller
import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * A list row with buttons behind it: the first child is the row's content and fills the width,
 * the other children (the menu: edit, cancel …) line up to its right, out of sight. Dragging the
 * row left slides the menu in; smoothExpand and smoothClose do the same from code. Only one row's
 * menu is open at a time: touching another row closes it.
 */
class SwipeMenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /** False keeps the menu shut to drags; smoothExpand still opens it. */
    var isSwipeEnable = true

    /** Whether the menu is fully or partly showing. */
    val isExpanded: Boolean get() = scrollX > 0

    private var menuWidth = 0
    private val scroller = OverScroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var velocityTracker: VelocityTracker? = null
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var dragging = false

    /** Slides the menu fully into view, closing any other open row first. */
    fun smoothExpand() {
        openMenu?.get()?.takeIf { it !== this }?.smoothClose()
        openMenu = WeakReference(this)
        scrollSmoothlyTo(menuWidth)
    }

    /** Slides the menu back out of view. */
    fun smoothClose() {
        if (openMenu?.get() === this) openMenu = null
        scrollSmoothlyTo(0)
    }

    /** Shuts the menu at once, without the slide. */
    fun quickClose() {
        if (openMenu?.get() === this) openMenu = null
        scroller.forceFinished(true)
        scrollTo(0, 0)
    }

    private fun scrollSmoothlyTo(x: Int) {
        scroller.forceFinished(true)
        scroller.startScroll(scrollX, 0, x - scrollX, 0, DURATION)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        menuWidth = 0
        var contentWidth = 0
        var contentHeight = 0
        val content = getChildAt(0)
        if (content != null && content.visibility != View.GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = content.layoutParams as MarginLayoutParams
            contentWidth = content.measuredWidth + lp.leftMargin + lp.rightMargin
            contentHeight = content.measuredHeight + lp.topMargin + lp.bottomMargin
        }
        // The menu buttons take the content's height.
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val widthSpec = getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), lp.leftMargin + lp.rightMargin, lp.width
            )
            val height = (contentHeight - lp.topMargin - lp.bottomMargin).coerceAtLeast(0)
            child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
            menuWidth += child.measuredWidth + lp.leftMargin + lp.rightMargin
        }
        setMeasuredDimension(
            resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
        if (scrollX > menuWidth) scrollTo(menuWidth, 0)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var left = paddingLeft
        val top = paddingTop
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            left += lp.leftMargin
            child.layout(left, top + lp.topMargin, left + child.measuredWidth, top + lp.topMargin + child.measuredHeight)
            left += child.measuredWidth + lp.rightMargin
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                dragging = false
                scroller.forceFinished(true)
                // A touch on another row shuts the open one.
                openMenu?.get()?.takeIf { it !== this && it.isExpanded }?.smoothClose()
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (isSwipeEnable && menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    lastX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_UP -> {
                // A tap on the content of an open row shuts the menu instead of clicking the row.
                if (isExpanded && !dragging && ev.x < width - scrollX) {
                    smoothClose()
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
        velocityTracker?.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                // Keep the gesture even where nothing below is clickable, so it can become a drag.
                super.onTouchEvent(ev)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (!dragging && isSwipeEnable && menuWidth > 0 && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
                if (dragging) {
                    cancelLongPress()
                    val target = (scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth)
                    scrollTo(target, 0)
                    lastX = ev.x
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    // The pressed state must not turn into a click of the row.
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    velocityTracker?.computeCurrentVelocity(1000)
                    val vx = velocityTracker?.xVelocity ?: 0f
                    when {
                        vx < -minFling * FLING_FACTOR -> smoothExpand()
                        vx > minFling * FLING_FACTOR -> smoothClose()
                        scrollX > menuWidth / 2 -> smoothExpand()
                        else -> smoothClose()
                    }
                    dragging = false
                    recycleTracker()
                    parent?.requestDisallowInterceptTouchEvent(false)
                    return true
                }
                recycleTracker()
                if (ev.actionMasked == MotionEvent.ACTION_UP && isExpanded && ev.x < width - scrollX) {
                    // A tap on the content of an open row shuts the menu.
                    smoothClose()
                    val cancel = MotionEvent.obtain(ev).apply { action = MotionEvent.ACTION_CANCEL }
                    super.onTouchEvent(cancel)
                    cancel.recycle()
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
    }

    override fun onDetachedFromWindow() {
        // A recycled row comes back shut.
        quickClose()
        super.onDetachedFromWindow()
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?) = p is MarginLayoutParams

    private companion object {
        const val DURATION = 250
        const val FLING_FACTOR = 10
        /** The row whose menu is open, so touching another row can shut it. */
        var openMenu: WeakReference<SwipeMenuLayout>? = null
    }
}
