// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): a wheel that holds a
// list of items, shows five rows with the chosen one in the middle, lets the user drag or tap to
// choose, and reports the chosen position and item.
package com.github.androidpicker.wheelview.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var items: List<*> = emptyList<Any>()
    private var chosenDefault: Any? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val linePaint = Paint().apply { color = Color.parseColor("#E5E5E5"); strokeWidth = 2f }
    private val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, resources.displayMetrics)
    private val itemHeight = (textSize * 2.4f).toInt()
    private var dragOffset = 0f
    private var downY = 0f

    /** Turns an item into the text shown; the date and time wheel layouts set their units here. */
    internal var formatter: (Any?) -> String = { it?.toString() ?: "" }

    /** Called with the new position when the user moves the wheel. */
    internal var onPositionChanged: ((Int) -> Unit)? = null

    var currentPosition = 0
        private set

    var data: List<*>
        get() = items
        @JvmName("assignData") set(value) = setData(value)

    var defaultValue: Any?
        get() = chosenDefault
        @JvmName("assignDefaultValue") set(value) = setDefaultValue(value)

    /** The chosen item, or null while the wheel is empty. */
    val currentItem: Any?
        @JvmName("currentItemValue") get() = items.getOrNull(currentPosition)

    fun setData(data: List<*>?) = setData(data, 0)

    /** A position outside the list chooses the first item. */
    fun setData(data: List<*>?, defaultPosition: Int) {
        items = data ?: emptyList<Any>()
        currentPosition = if (defaultPosition in items.indices) defaultPosition else 0
        dragOffset = 0f
        requestLayout()
        invalidate()
    }

    /** Chooses the item equal to the value, or else the first whose text equals the value's text. */
    fun setDefaultValue(value: Any?) {
        chosenDefault = value
        var index = items.indexOf(value)
        if (index < 0 && value != null) index = items.indexOfFirst { it?.toString() == value.toString() }
        if (index >= 0) setDefaultPosition(index)
    }

    fun setDefaultPosition(position: Int) {
        currentPosition = if (position in items.indices) position else 0
        invalidate()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getCurrentItem(): T? = items.getOrNull(currentPosition) as T?

    fun getSelectedItem(): Any? = items.getOrNull(currentPosition)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widest = items.maxOfOrNull { textPaint.apply { textSize = this@WheelView.textSize }.measureText(formatter(it)) } ?: 0f
        setMeasuredDimension(
            resolveSize((widest + textSize * 2).toInt() + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(itemHeight * VISIBLE_ROWS + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        val lineTop = centerY - itemHeight / 2f
        canvas.drawLine(0f, lineTop, width.toFloat(), lineTop, linePaint)
        canvas.drawLine(0f, lineTop + itemHeight, width.toFloat(), lineTop + itemHeight, linePaint)
        val half = VISIBLE_ROWS / 2 + 1
        for (row in -half..half) {
            val index = currentPosition + row
            if (index !in items.indices) continue
            val y = centerY + row * itemHeight + dragOffset
            val chosen = abs(y - centerY) < itemHeight / 2f
            textPaint.textSize = if (chosen) textSize * 1.1f else textSize
            textPaint.color = if (chosen) Color.parseColor("#222222") else Color.parseColor("#A0A0A0")
            canvas.drawText(formatter(items[index]), width / 2f, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                dragOffset = event.y - downY
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val moved = if (abs(dragOffset) < itemHeight / 4f) {
                    // A tap chooses the row it landed on.
                    ((event.y - height / 2f) / itemHeight).roundToInt()
                } else {
                    -(dragOffset / itemHeight).roundToInt()
                }
                dragOffset = 0f
                moveTo(currentPosition + moved)
                if (abs(moved) == 0) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun moveTo(position: Int) {
        val target = position.coerceIn(0, items.size - 1)
        invalidate()
        if (target == currentPosition) return
        currentPosition = target
        onPositionChanged?.invoke(target)
    }

    private companion object {
        const val VISIBLE_ROWS = 5
    }
}
