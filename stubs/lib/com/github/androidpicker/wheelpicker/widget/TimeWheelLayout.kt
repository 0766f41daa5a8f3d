// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): hour, minute and second
// wheels side by side, kept within a range of times of day. Changing the hour or minute refills the
// wheels after it so that only times inside the range can be chosen.
package com.github.androidpicker.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.github.androidpicker.wheelpicker.impl.UnitTimeFormatter
import com.github.androidpicker.wheelview.widget.WheelView

class TimeWheelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val hourWheel = WheelView(context)
    private val minuteWheel = WheelView(context)
    private val secondWheel = WheelView(context)
    private var start = TimeEntity(0, 0, 0)
    private var end = TimeEntity(23, 59, 59)
    private var resetWhenLinkage = true

    /** Called after the user moves any of the wheels. */
    internal var onTimeChanged: (() -> Unit)? = null

    val selectedHour: Int get() = hourWheel.getCurrentItem<Int>() ?: start.hour
    val selectedMinute: Int get() = minuteWheel.getCurrentItem<Int>() ?: start.minute
    val selectedSecond: Int get() = secondWheel.getCurrentItem<Int>() ?: start.second

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(hourWheel, minuteWheel, secondWheel).forEach {
            it.formatter = { value -> String.format("%02d", value as Int) }
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        secondWheel.visibility = View.GONE
        hourWheel.onPositionChanged = {
            show(selectedHour, selectedMinute.takeUnless { resetWhenLinkage }, selectedSecond.takeUnless { resetWhenLinkage })
            onTimeChanged?.invoke()
        }
        minuteWheel.onPositionChanged = {
            show(selectedHour, selectedMinute, selectedSecond.takeUnless { resetWhenLinkage })
            onTimeChanged?.invoke()
        }
        secondWheel.onPositionChanged = { onTimeChanged?.invoke() }
        show(TimeEntity.now())
    }

    /** 1 shows hour, minute and second; any other mode hides the second wheel. */
    fun setTimeMode(mode: Int) {
        secondWheel.visibility = if (mode == 1) View.VISIBLE else View.GONE
    }

    fun setTimeFormatter(formatter: UnitTimeFormatter) {
        hourWheel.formatter = { formatter.formatHour(it as Int) }
        minuteWheel.formatter = { formatter.formatMinute(it as Int) }
        secondWheel.formatter = { formatter.formatSecond(it as Int) }
        requestLayout()
        invalidate()
    }

    /** The wheels then show the default, or the current choice kept within the new range. */
    fun setRange(start: TimeEntity, end: TimeEntity, default: TimeEntity?) {
        this.start = if (start.key <= end.key) start else end
        this.end = if (start.key <= end.key) end else start
        show(default ?: current)
    }

    /** When true, a new hour or minute resets the wheels after it to their first item. */
    fun setResetWhenLinkage(reset: Boolean) {
        resetWhenLinkage = reset
    }

    internal val current get() = TimeEntity(selectedHour, selectedMinute, selectedSecond)

    /** Shows the time, moved into the range when it lies outside it. */
    private fun show(time: TimeEntity) {
        val t = when {
            time.key < start.key -> start
            time.key > end.key -> end
            else -> time
        }
        show(t.hour, t.minute, t.second)
    }

    private fun show(hour: Int, minute: Int?, second: Int?) {
        val h = hour.coerceIn(start.hour, end.hour)
        hourWheel.setData((start.hour..end.hour).toList(), h - start.hour)
        val minuteFrom = if (h == start.hour) start.minute else 0
        val minuteTo = if (h == end.hour) end.minute else 59
        val m = (minute ?: minuteFrom).coerceIn(minuteFrom, minuteTo)
        minuteWheel.setData((minuteFrom..minuteTo).toList(), m - minuteFrom)
        val secondFrom = if (h == start.hour && m == start.minute) start.second else 0
        val secondTo = if (h == end.hour && m == end.minute) end.second else 59
        val s = (second ?: secondFrom).coerceIn(secondFrom, secondTo)
        secondWheel.setData((secondFrom..secondTo).toList(), s - secondFrom)
    }
}
