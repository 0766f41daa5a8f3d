/*
 * Dims the whole view with translucent black and cuts a clear rounded window, outlined in white,
 * where the camera preview shows through. onMeasure rebuilds previewRect from the measured size
 * and onDraw reads it. A previewRect set from outside therefore lasts only until the next measure.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 相机遮罩视图
 * 用于显示相机预览时的识别区域提示
 */
class CameraOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val blackPaint = Paint().apply {
        color = Color.parseColor("#80000000") // 半透明黑色
        style = Paint.Style.FILL
    }

    private val borderPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f
    }

    var previewRect: RectF? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Margins scale with density: at density 3 in a 1080 by 2400 px view, the window spans
        // 180,480 to 900,1920 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 预览区域：屏幕中心的矩形
        previewRect = RectF(
            dpToPx(60f), // 左边距
            dpToPx(160f), // 上边距
            measuredWidth - dpToPx(60f), // 右边距
            measuredHeight - dpToPx(160f) // 下边距
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制黑色背景
        val layer = canvas.saveLayer(null, null)
        // The dim and the cut-out go into an offscreen layer, so CLEAR erases only this layer's
        // pixels. restoreToCount then composites the result over whatever lies below.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), blackPaint)

        // 创建透明区域
        val transparentPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        // 绘制透明的摄像头预览区域
        previewRect?.let { rect ->
            canvas.drawRoundRect(rect, 16f, 16f, transparentPaint)
            // 绘制边框
            canvas.drawRoundRect(rect, 16f, 16f, borderPaint)
        }
        canvas.restoreToCount(layer)
    }

    fun dpToPx(dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

}
