package com.torvivo.www.ui.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.torvivo.www.R
import kotlin.math.min

/**
 * An on/off switch drawn as a rounded track with a round knob that slides across it. A tap flips it
 * and tells the listener; setting isChecked from code moves the knob without telling the listener,
 * so a screen can show a stored state or revert a refused change without looping back.
 */
class SwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), Checkable {

    /** Told of every flip made by a tap. */
    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton, isChecked: Boolean)
    }

    private var checked = false
    private var listener: OnCheckedChangeListener? = null

    /** Where the knob stands: 0 at the off end, 1 at the on end. */
    private var progress = 0f
    private var animator: ValueAnimator? = null

    private val onColor = ContextCompat.getColor(context, R.color.colorPrimary)
    private val offColor = Color.parseColor("#E5E5EA")
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val track = RectF()
    private val density = resources.displayMetrics.density

    init {
        isClickable = true
        setOnClickListener { toggleByUser() }
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    override fun isChecked() = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        animateTo(if (checked) 1f else 0f)
        refreshDrawableState()
    }

    override fun toggle() {
        setChecked(!checked)
    }

    private fun toggleByUser() {
        if (!isEnabled) return
        toggle()
        listener?.onCheckedChanged(this, checked)
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        if (!isAttachedToWindow) {
            progress = target
            invalidate()
            return
        }
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 200L
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        progress = if (checked) 1f else 0f
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = resolveSize((DEFAULT_WIDTH_DP * density).toInt() + paddingLeft + paddingRight, widthMeasureSpec)
        val h = resolveSize((DEFAULT_HEIGHT_DP * density).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        val areaW = (width - paddingLeft - paddingRight).toFloat()
        val areaH = (height - paddingTop - paddingBottom).toFloat()
        if (areaW <= 0f || areaH <= 0f) return
        // A wide view (match_parent) keeps the switch's proportions and puts it at the end.
        val h = min(areaH, areaW / RATIO)
        val w = h * RATIO
        val left = paddingLeft + areaW - w
        val top = paddingTop + (areaH - h) / 2
        track.set(left, top, left + w, top + h)

        paint.style = Paint.Style.FILL
        paint.color = ColorUtils.blendARGB(offColor, onColor, progress)
        if (!isEnabled) paint.alpha = 0x80
        canvas.drawRoundRect(track, h / 2, h / 2, paint)

        val inset = h * 0.08f
        val radius = h / 2 - inset
        val cx = left + h / 2 + (w - h) * progress
        paint.color = Color.WHITE
        paint.setShadowLayer(inset, 0f, inset / 2, 0x33000000)
        canvas.drawCircle(cx, top + h / 2, radius, paint)
        paint.clearShadowLayer()
    }

    private companion object {
        const val DEFAULT_WIDTH_DP = 50f
        const val DEFAULT_HEIGHT_DP = 30f
        /** Track width over height. */
        const val RATIO = DEFAULT_WIDTH_DP / DEFAULT_HEIGHT_DP
    }
}
