// Stand-in for the unserved ViewfinderView library (com.king.view.viewfinderview), which ZXingLite's
// scan layout places over the camera preview: dims the preview outside a centred square and draws
// the square's corners.
package com.king.view.viewfinderview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class ViewfinderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Colours and frame size are fixed and attrs is ignored, whereas the library's ViewfinderView
     * reads them from its layout attributes and also draws an animated scan line.
     */
    private val maskPaint = Paint().apply { color = 0x60000000 }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1FB3E2")
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density
    }
    private val frame = RectF()

    override fun onDraw(canvas: Canvas) {
        val side = minOf(width, height) * 0.625f
        frame.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2)
        val w = width.toFloat()
        canvas.drawRect(0f, 0f, w, frame.top, maskPaint)
        canvas.drawRect(0f, frame.bottom, w, height.toFloat(), maskPaint)
        canvas.drawRect(0f, frame.top, frame.left, frame.bottom, maskPaint)
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint)
        val arm = side / 8
        for (x in listOf(frame.left, frame.right)) for (y in listOf(frame.top, frame.bottom)) {
            val dx = if (x == frame.left) arm else -arm
            val dy = if (y == frame.top) arm else -arm
            canvas.drawLine(x, y, x + dx, y, cornerPaint)
            canvas.drawLine(x, y, x, y + dy, cornerPaint)
        }
    }
}
