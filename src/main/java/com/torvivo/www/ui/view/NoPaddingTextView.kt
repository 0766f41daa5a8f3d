package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line label without the font's blank space above and below the glyphs, so large numbers
 * and titles line up with the views beside them. Text that wraps keeps the normal line spacing.
 */
class NoPaddingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val bounds = Rect()
    private var trimTop = 0
    private var trimBottom = 0

    init {
        includeFontPadding = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        trimTop = 0
        trimBottom = 0
        val str = text?.toString().orEmpty()
        if (str.isEmpty() || lineCount > 1) return
        val fm = paint.fontMetricsInt
        paint.getTextBounds(str, 0, str.length, bounds)
        // The gap between the line's ascent and the tallest glyph, and between the lowest glyph
        // and the line's descent.
        trimTop = (bounds.top - fm.ascent).coerceAtLeast(0)
        trimBottom = (fm.descent - bounds.bottom).coerceAtLeast(0)
        if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(measuredWidth, (measuredHeight - trimTop - trimBottom).coerceAtLeast(0))
        }
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.translate(0f, -trimTop.toFloat())
        super.onDraw(canvas)
        canvas.restore()
    }
}
