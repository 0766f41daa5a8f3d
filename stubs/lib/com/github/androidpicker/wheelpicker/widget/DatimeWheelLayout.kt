// Stand-in for the unserved AndroidPicker library (com.github.androidpicker): date wheels and time
// wheels side by side, kept within a range of moments. On the range's first and last day the time
// wheels are bounded by the range's times; the selected listener hears every move the user makes.
package com.github.androidpicker.wheelpicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.github.androidpicker.wheelpicker.impl.UnitDateFormatter
import com.github.androidpicker.wheelpicker.impl.UnitTimeFormatter

class DatimeWheelLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    fun interface OnDatimeSelectedListener {
        fun onDatimeSelected(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int)
    }

    private val dateLayout = DateWheelLayout(context)
    private val timeLayout = TimeWheelLayout(context)
    private var start = DatimeEntity.yearOnFuture(-10)
    private var end = DatimeEntity.yearOnFuture(10)
    private var resetTimeWhenDateChanges = true
    private var listener: OnDatimeSelectedListener? = null

    val selectedYear: Int get() = dateLayout.selectedYear
    val selectedMonth: Int get() = dateLayout.selectedMonth
    val selectedDay: Int get() = dateLayout.selectedDay
    val selectedHour: Int get() = timeLayout.selectedHour
    val selectedMinute: Int get() = timeLayout.selectedMinute
    val selectedSecond: Int get() = timeLayout.selectedSecond

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(dateLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
        addView(timeLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        dateLayout.onDateChanged = {
            boundTime(if (resetTimeWhenDateChanges) null else timeLayout.current)
            notifySelected()
        }
        timeLayout.onTimeChanged = { notifySelected() }
        setRange(start, end, DatimeEntity.now())
    }

    fun setDateMode(mode: Int) = dateLayout.setDateMode(mode)

    fun setDateFormatter(formatter: UnitDateFormatter) = dateLayout.setDateFormatter(formatter)

    fun setTimeFormatter(formatter: UnitTimeFormatter) = timeLayout.setTimeFormatter(formatter)

    fun setRange(start: DatimeEntity, end: DatimeEntity) = setRange(start, end, null)

    /** The wheels then show the default, or the current choice kept within the new range. */
    fun setRange(start: DatimeEntity, end: DatimeEntity, default: DatimeEntity?) {
        this.start = start
        this.end = end
        val value = default ?: DatimeEntity().apply {
            setDate(dateLayout.current)
            setTime(timeLayout.current)
        }
        setDefaultValue(value)
    }

    /** Shows the moment, moved into the range when it lies outside it. Listeners are not told. */
    fun setDefaultValue(value: DatimeEntity) {
        val v = when {
            value.isBefore(start) -> start
            end.isBefore(value) -> end
            else -> value
        }
        dateLayout.setRange(start.date, end.date, v.date)
        boundTime(v.time)
    }

    /** The first flag resets the date wheels after a changed year or month, the second the time wheels. */
    fun setResetWhenLinkage(dateReset: Boolean, timeReset: Boolean) {
        dateLayout.setResetWhenLinkage(dateReset)
        timeLayout.setResetWhenLinkage(timeReset)
        resetTimeWhenDateChanges = timeReset
    }

    fun setOnDatimeSelectedListener(listener: OnDatimeSelectedListener?) {
        this.listener = listener
    }

    /** Limits the time wheels to the part of the chosen day that lies in the range. */
    private fun boundTime(time: TimeEntity?) {
        val day = dateLayout.current.key
        val from = if (day == start.date.key) start.time else TimeEntity(0, 0, 0)
        val to = if (day == end.date.key) end.time else TimeEntity(23, 59, 59)
        timeLayout.setRange(from, to, time ?: from)
    }

    private fun notifySelected() {
        listener?.onDatimeSelected(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, selectedSecond)
    }

    private fun DatimeEntity.isBefore(other: DatimeEntity) =
        date.key < other.date.key || (date.key == other.date.key && time.key < other.time.key)
}
