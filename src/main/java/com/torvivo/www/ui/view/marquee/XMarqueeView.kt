package com.torvivo.www.ui.view.marquee

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ViewFlipper

/**
 * A vertical marquee: it shows its adapter's rows itemCount at a time and every interval
 * milliseconds slides the next page up from below. With no more rows than fit on one page it
 * stands still. startFlipping and stopFlipping start and stop the turning.
 */
class XMarqueeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewFlipper(context, attrs) {

    /** Rows shown at once on a page. */
    var itemCount: Int = 1
        set(value) {
            field = value.coerceAtLeast(1)
            rebuild()
        }

    /** How long a page stays, in milliseconds. */
    var interval: Int = DEFAULT_INTERVAL
        set(value) {
            field = value
            setFlipInterval(value)
        }

    /** The rows; setting it shows them at once. */
    var adapter: XMarqueeViewAdapter<*>? = null
        set(value) {
            field?.onDataChanged = null
            field = value
            value?.onDataChanged = { rebuild() }
            rebuild()
        }

    /** Whether the screen asked for turning; pages only turn when there is more than one. */
    private var wantFlipping = false

    init {
        setFlipInterval(interval)
        inAnimation = slide(1f, 0f)
        outAnimation = slide(0f, -1f)
    }

    override fun startFlipping() {
        wantFlipping = true
        if (childCount > 1) super.startFlipping()
    }

    override fun stopFlipping() {
        wantFlipping = false
        super.stopFlipping()
    }

    /** Makes one page per itemCount rows and binds every row. */
    private fun rebuild() {
        val adapter = adapter
        super.stopFlipping()
        removeAllViews()
        if (adapter == null || adapter.itemCount == 0) return
        val pages = (adapter.itemCount + itemCount - 1) / itemCount
        for (page in 0 until pages) {
            val pageView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            for (position in page * itemCount until minOf(adapter.itemCount, (page + 1) * itemCount)) {
                val row = adapter.onCreateView(this)
                pageView.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                adapter.onBindView(pageView, row, position)
            }
            addView(pageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        displayedChild = 0
        if (wantFlipping && childCount > 1) super.startFlipping()
    }

    private fun slide(fromY: Float, toY: Float): Animation = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply {
        duration = SLIDE_DURATION
        interpolator = AccelerateDecelerateInterpolator()
    }

    private companion object {
        const val DEFAULT_INTERVAL = 3000
        const val SLIDE_DURATION = 500L
    }
}
