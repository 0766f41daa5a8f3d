// Stand-in for the unserved CalendarView library (com.haibin.calendarview): a month grid (weeks from
// Sunday) that marks today, the selected day and the days given marks (one dot per mark, in the
// day's scheme colour). A tap selects a day; a sideways fling shows the next or previous month and
// selects its first day (today in the current month). The select listener hears every selection.
package com.haibin.calendarview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import java.util.Calendar as JavaCalendar

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which has no date range, whereas the library calls it when a
         * day outside its set range is chosen.
         */
        fun onCalendarOutOfRange(calendar: Calendar?)

        fun onCalendarSelect(calendar: Calendar?, isClick: Boolean)
    }

    private var listener: OnCalendarSelectListener? = null
    private var marks: Map<String, Calendar> = emptyMap()
    private var shownYear = curYear
    private var shownMonth = curMonth
    private var selected = Calendar.of(curYear, curMonth, curDay)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val accent = Color.parseColor("#3D31DE")

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            dayAt(e.x, e.y)?.let { select(Calendar.of(shownYear, shownMonth, it), true) }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (abs(velocityX) <= abs(velocityY)) return false
            showMonth(if (velocityX < 0) 1 else -1)
            return true
        }
    })

    val curYear: Int get() = JavaCalendar.getInstance().get(JavaCalendar.YEAR)
    val curMonth: Int get() = JavaCalendar.getInstance().get(JavaCalendar.MONTH) + 1
    val curDay: Int get() = JavaCalendar.getInstance().get(JavaCalendar.DAY_OF_MONTH)

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        this.listener = listener
    }

    /** The marked days, keyed by their Calendar.toString(). */
    fun setSchemeDate(schemes: Map<String, Calendar>?) {
        marks = schemes ?: emptyMap()
        invalidate()
    }

    /** Shows the current month and selects today. */
    fun scrollToCurrent(smoothScroll: Boolean) {
        // smoothScroll is ignored and the month changes at once, whereas in the library a true
        // value scrolls there with animation.
        select(Calendar.of(curYear, curMonth, curDay), false)
    }

    private fun showMonth(step: Int) {
        val c = JavaCalendar.getInstance().apply {
            clear()
            set(shownYear, shownMonth - 1 + step, 1)
        }
        val year = c.get(JavaCalendar.YEAR)
        val month = c.get(JavaCalendar.MONTH) + 1
        select(Calendar.of(year, month, if (year == curYear && month == curMonth) curDay else 1), false)
    }

    private fun select(day: Calendar, isClick: Boolean) {
        selected = day
        shownYear = day.year
        shownMonth = day.month
        invalidate()
        listener?.onCalendarSelect(Calendar.of(day.year, day.month, day.day), isClick)
    }

    private fun firstWeekday() = JavaCalendar.getInstance().run {
        clear()
        set(shownYear, shownMonth - 1, 1)
        get(JavaCalendar.DAY_OF_WEEK) - 1
    }

    private fun daysInMonth() = JavaCalendar.getInstance().run {
        clear()
        set(shownYear, shownMonth - 1, 1)
        getActualMaximum(JavaCalendar.DAY_OF_MONTH)
    }

    private fun cell() = width / 7f

    private fun dayAt(x: Float, y: Float): Int? {
        val row = ((y - cell() * HEADER) / cell()).toInt()
        if (y < cell() * HEADER || row > 5) return null
        val day = row * 7 + (x / cell()).toInt() - firstWeekday() + 1
        return day.takeIf { it in 1..daysInMonth() }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize((width / 7f * (6 + HEADER)).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val size = cell()
        paint.textSize = size * 0.32f
        paint.color = Color.GRAY
        WEEKDAYS.forEachIndexed { i, name -> canvas.drawText(name, size * (i + 0.5f), size * 0.4f, paint) }
        val first = firstWeekday()
        for (day in 1..daysInMonth()) {
            val index = day - 1 + first
            val cx = size * (index % 7 + 0.5f)
            val cy = size * (index / 7 + HEADER + 0.5f)
            val isSelected = selected.year == shownYear && selected.month == shownMonth && selected.day == day
            val isToday = curYear == shownYear && curMonth == shownMonth && curDay == day
            if (isSelected) {
                paint.color = accent
                canvas.drawCircle(cx, cy, size * 0.4f, paint)
            }
            paint.color = if (isSelected) Color.WHITE else if (isToday) accent else Color.DKGRAY
            canvas.drawText(day.toString(), cx, cy + paint.textSize / 3, paint)
            val mark = marks[Calendar.key(shownYear, shownMonth, day)] ?: continue
            val dots = maxOf(mark.schemeCount, if (mark.scheme.isNullOrEmpty()) 0 else 1)
            paint.color = mark.schemeColor
            for (i in 0 until dots) {
                canvas.drawCircle(cx + (i - (dots - 1) / 2f) * size * 0.12f, cy + size * 0.3f, size * 0.04f, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent) = gestures.onTouchEvent(event)

    private companion object {
        /** The weekday header's height, in cells. */
        const val HEADER = 0.6f
        val WEEKDAYS = listOf("日", "一", "二", "三", "四", "五", "六")
    }
}
