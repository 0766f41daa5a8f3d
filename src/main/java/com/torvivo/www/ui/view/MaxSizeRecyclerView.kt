package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R

/**
 * A list that grows with its rows up to a largest size (android:maxHeight / android:maxWidth) and
 * scrolls past it. Without a limit it measures like any wrap_content list.
 */
class MaxSizeRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /** The largest height in pixels; 0 or less for none. */
    var maxHeight: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /** The largest width in pixels; 0 or less for none. */
    var maxWidth: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    init {
        if (attrs != null) obt(attrs, R.styleable.MaxSizeRecyclerView) {
            maxWidth = getDimensionPixelSize(R.styleable.MaxSizeRecyclerView_android_maxWidth, 0)
            maxHeight = getDimensionPixelSize(R.styleable.MaxSizeRecyclerView_android_maxHeight, 0)
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(limit(widthSpec, maxWidth), limit(heightSpec, maxHeight))
    }

    /** Caps the spec at max: an unbounded or larger spec becomes "at most max". */
    private fun limit(spec: Int, max: Int): Int {
        if (max <= 0) return spec
        val size = View.MeasureSpec.getSize(spec)
        return when (View.MeasureSpec.getMode(spec)) {
            View.MeasureSpec.EXACTLY -> spec
            View.MeasureSpec.AT_MOST -> View.MeasureSpec.makeMeasureSpec(minOf(size, max), View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
        }
    }
}
