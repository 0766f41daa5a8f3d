// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): year, month and day
// wheels side by side, kept within a date range. Changing the year or month refills the wheels
// after it so that only dates inside the range (and real calendar days) can be chosen.
package com.github.androidpicker.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.impl.UnitDateFormatter
import com.github.androidpicker.wheelview.widget.WheelView
import java.util.Calendar

class DateWheelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val yearWheel = WheelView(context)
    private val monthWheel = WheelView(context)
    private val dayWheel = WheelView(context)
    private val yearLabel = TextView(context)
    private val monthLabel = TextView(context)
    private val dayLabel = TextView(context)
    private var start = DateEntity.yearOnFuture(-10)
    private var end = DateEntity.yearOnFuture(10)
    private var resetWhenLinkage = true

    /** Called after the user moves any of the wheels. */
    internal var onDateChanged: (() -> Unit)? = null

    val selectedYear: Int get() = yearWheel.getCurrentItem<Int>() ?: start.year
    val selectedMonth: Int get() = monthWheel.getCurrentItem<Int>() ?: start.month
    val selectedDay: Int get() = dayWheel.getCurrentItem<Int>() ?: start.day

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        listOf(yearWheel to yearLabel, monthWheel to monthLabel, dayWheel to dayLabel).forEach { (wheel, label) ->
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            label.visibility = View.GONE
            addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        yearWheel.onPositionChanged = {
            show(selectedYear, selectedMonth.takeUnless { resetWhenLinkage }, selectedDay.takeUnless { resetWhenLinkage })
            onDateChanged?.invoke()
        }
        monthWheel.onPositionChanged = {
            show(selectedYear, selectedMonth, selectedDay.takeUnless { resetWhenLinkage })
            onDateChanged?.invoke()
        }
        dayWheel.onPositionChanged = { onDateChanged?.invoke() }
        show(DateEntity.today())
    }

    /** 0 shows year, month and day; 1 shows year and month only. */
    fun setDateMode(mode: Int) {
        dayWheel.visibility = if (mode == 1) View.GONE else View.VISIBLE
        dayLabel.visibility = if (mode == 1 || dayLabel.text.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Texts shown after each wheel; an empty one shows nothing. */
    fun setDateLabel(year: CharSequence, month: CharSequence, day: CharSequence) {
        listOf(yearLabel to year, monthLabel to month, dayLabel to day).forEach { (label, text) ->
            label.text = text
            label.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        }
        if (dayWheel.visibility == View.GONE) dayLabel.visibility = View.GONE
    }

    fun setDateFormatter(formatter: UnitDateFormatter) {
        yearWheel.formatter = { formatter.formatYear(it as Int) }
        monthWheel.formatter = { formatter.formatMonth(it as Int) }
        dayWheel.formatter = { formatter.formatDay(it as Int) }
        requestLayout()
        invalidate()
    }

    /** The wheels then show the default, or the current choice kept within the new range. */
    fun setRange(start: DateEntity, end: DateEntity, default: DateEntity?) {
        this.start = if (start.key <= end.key) start else end
        this.end = if (start.key <= end.key) end else start
        show(default ?: current)
    }

    /** When true, a new year or month resets the wheels after it to their first item. */
    fun setResetWhenLinkage(reset: Boolean) {
        resetWhenLinkage = reset
    }

    internal val current get() = DateEntity(selectedYear, selectedMonth, selectedDay)

    /** Shows the date, moved into the range when it lies outside it. */
    private fun show(date: DateEntity) {
        val d = when {
            date.key < start.key -> start
            date.key > end.key -> end
            else -> date
        }
        show(d.year, d.month, d.day)
    }

    private fun show(year: Int, month: Int?, day: Int?) {
        val y = year.coerceIn(start.year, end.year)
        yearWheel.setData((start.year..end.year).toList(), y - start.year)
        val monthFrom = if (y == start.year) start.month else 1
        val monthTo = if (y == end.year) end.month else 12
        val m = (month ?: monthFrom).coerceIn(monthFrom, monthTo)
        monthWheel.setData((monthFrom..monthTo).toList(), m - monthFrom)
        val dayFrom = if (y == start.year && m == start.month) start.day else 1
        val dayTo = if (y == end.year && m == end.month) end.day else daysIn(y, m)
        val d = (day ?: dayFrom).coerceIn(dayFrom, dayTo)
        dayWheel.setData((dayFrom..dayTo).toList(), d - dayFrom)
    }

    private fun daysIn(year: Int, month: Int) = Calendar.getInstance().run {
        clear()
        set(year, month - 1, 1)
        getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
