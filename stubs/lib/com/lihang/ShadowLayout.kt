// Stand-in for the unserved ShadowLayout library (com.lihang): a FrameLayout that draws a rounded
// rectangle behind its children, filled with its background colour, outlined with its stroke and
// ringed by a soft shadow. While selected it uses the "_true" colours when the layout gives them.
package com.lihang

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.torvivo.www.R

class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cornerRadius = 0f
    private var shadowLimit = 0f
    private var shadowColor = 0
    private var layoutBackground = Color.WHITE
    private var layoutBackgroundTrue: Int? = null
    private var strokeColor = Color.TRANSPARENT
    private var strokeColorTrue: Int? = null
    private var strokeWidth = 0f

    private val basePadding: IntArray
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val shape = RectF()

    init {
        // Only these attributes are read, so the shadow offsets, hidden shadow sides, per-corner
        // radii and gradient backgrounds that the library's ShadowLayout supports have no effect
        // here.
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout, defStyleAttr, 0)
        cornerRadius = a.getDimension(R.styleable.ShadowLayout_hl_cornerRadius, 0f)
        shadowLimit = a.getDimension(R.styleable.ShadowLayout_hl_shadowLimit, 0f)
        shadowColor = a.getColor(R.styleable.ShadowLayout_hl_shadowColor, 0x2A000000)
        layoutBackground = a.getColor(R.styleable.ShadowLayout_hl_layoutBackground, Color.WHITE)
        if (a.hasValue(R.styleable.ShadowLayout_hl_layoutBackground_true)) {
            layoutBackgroundTrue = a.getColor(R.styleable.ShadowLayout_hl_layoutBackground_true, 0)
        }
        strokeColor = a.getColor(R.styleable.ShadowLayout_hl_strokeColor, Color.TRANSPARENT)
        if (a.hasValue(R.styleable.ShadowLayout_hl_strokeColor_true)) {
            strokeColorTrue = a.getColor(R.styleable.ShadowLayout_hl_strokeColor_true, 0)
        }
        strokeWidth = a.getDimension(R.styleable.ShadowLayout_hl_strokeWidth, 0f)
        a.recycle()
        basePadding = intArrayOf(paddingLeft, paddingTop, paddingRight, paddingBottom)
        setWillNotDraw(false)
        applyShadowPadding()
    }

    fun setLayoutBackground(color: Int) {
        layoutBackground = color
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        strokeWidth = width
        invalidate()
    }

    fun setCornerRadius(radius: Int) {
        cornerRadius = radius.toFloat()
        invalidate()
    }

    /** The shadow's reach in pixels; the children are inset by it on every side. */
    fun setShadowLimit(limit: Int) {
        shadowLimit = limit.toFloat()
        applyShadowPadding()
        invalidate()
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        invalidate()
    }

    private fun applyShadowPadding() {
        val inset = shadowLimit.toInt()
        setPadding(basePadding[0] + inset, basePadding[1] + inset, basePadding[2] + inset, basePadding[3] + inset)
    }

    override fun dispatchDraw(canvas: Canvas) {
        shape.set(shadowLimit, shadowLimit, width - shadowLimit, height - shadowLimit)
        fillPaint.color = if (isSelected) layoutBackgroundTrue ?: layoutBackground else layoutBackground
        // The shadow is always centred on the shape here, whereas the library shifts it by
        // hl_shadowOffsetX and hl_shadowOffsetY.
        if (shadowLimit > 0f) fillPaint.setShadowLayer(shadowLimit, 0f, 0f, shadowColor) else fillPaint.clearShadowLayer()
        canvas.drawRoundRect(shape, cornerRadius, cornerRadius, fillPaint)
        val stroke = if (isSelected) strokeColorTrue ?: strokeColor else strokeColor
        if (strokeWidth > 0f && Color.alpha(stroke) != 0) {
            strokePaint.color = stroke
            strokePaint.strokeWidth = strokeWidth
            val half = strokeWidth / 2
            shape.inset(half, half)
            canvas.drawRoundRect(shape, cornerRadius, cornerRadius, strokePaint)
        }
        super.dispatchDraw(canvas)
    }
}
