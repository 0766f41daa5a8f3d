/*
 * Provides date helpers and MPAndroidChart extensions. The calendar functions compute month
 * boundaries and offsets. LineChart.withData and PieChart.withData turn model lists into chart
 * data. The line chart places each day at its list index, and the entry, x and formatX extensions
 * map that index back to the day label, so all three depend on the same list order. Pie data from
 * cashFlow becomes a single placeholder slice when the list is empty, and PieChart.withData colors
 * that slice on its own.
 */
package com.torvivo.www.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.torvivo.www.net.model.ResAnalyseBusinessModel
import com.torvivo.www.net.model.ResAnalysePaymentModel
import java.util.Calendar
import java.util.Date

/**
 * Evaluated once, when this file's top-level properties are initialized, so it holds the first day
 * of the month before that moment; on March 31, for example, the month step clamps to Feb 28 or 29
 * and the day set gives Feb 1, and the time of day is kept.
 */
val monthLastFirst: Date = Calendar.getInstance().apply {
    add(Calendar.MONTH, -1)
    set(Calendar.DAY_OF_MONTH, 1)
}.time

fun getMonthFirst(): Date = Calendar.getInstance().apply {
    set(Calendar.DAY_OF_MONTH, 1)
}.time

fun getMonthEnd(): Date = Calendar.getInstance().apply {
    // Next month, day 1, minus one day gives this month's last day: on Jan 31 the month step lands
    // on Feb 28 or 29, then Feb 1, then Jan 31.
    add(Calendar.MONTH, 1)
    set(Calendar.DAY_OF_MONTH, 1)
    add(Calendar.DAY_OF_MONTH, -1)
}.time

fun getMonthLastEnd(): Date = Calendar.getInstance().apply {
    set(Calendar.DAY_OF_MONTH, 1)
    // Stepping back one day from the 1st gives the previous month's last day, e.g. Mar 15 → Mar 1
    // → Feb 28 or 29.
    add(Calendar.DAY_OF_MONTH, -1)
}.time

/**
 * Adds raw milliseconds; a call with a single Int resolves here because Kotlin prefers the
 * overload that needs no default arguments, so dateBy(3.day) shifts by 259,200,000 ms.
 */
fun dateBy(offset: Int) = Date().apply { time += offset }

/**
 * Reached only when unit or c is passed; it adds offset in that Calendar field and mutates the
 * calendar it was given.
 */
fun dateBy(
    offset: Int,
    unit: Int = Calendar.DAY_OF_MONTH,
    c: Calendar = Calendar.getInstance()
): Date = c.apply { add(unit, offset) }.time

fun Chart<*>.update() {
    notifyDataSetChanged()
    invalidate()
}

/**
 * Replaces the x axis formatter; block receives the raw axis value, which under withData is an
 * entry index.
 */
fun Chart<*>.formatX(block: (Float) -> String) {
    xAxis.valueFormatter = object : ValueFormatter() {
        override fun getFormattedValue(value: Float) = block(value)
    }
}

fun LineChart.withData(src: List<ResAnalyseBusinessModel.DayValue>?, title: String) {
        LineDataSet(src.entry, title).apply {
            mode = LineDataSet.Mode.HORIZONTAL_BEZIER
            valueTextSize = 10f
            valueTextColor = Color.parseColor("#9B9B9B")
            cubicIntensity = 0.2f
            setDrawValues(true)
            setDrawCircles(true)
            circleRadius = 4f
            // All three gradient stops are the same color, so the fill is uniform.
            var colors = IntArray(3)
            colors[0] = Color.parseColor("#153DB5FF")!!
            colors[1] = Color.parseColor("#153DB5FF")!!
            colors[2] = Color.parseColor("#153DB5FF")!!
            setCircleHoleColor(Color.parseColor("#4CA1FF"))
            setCircleColor(Color.parseColor("#4CA1FF"))
            lineWidth = 2f
           setColor(Color.parseColor("#4CA1FF"))
             setDrawFilled(true)
             fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
             setDrawVerticalHighlightIndicator(false)//设置是否显示纵向高亮线
             setDrawHorizontalHighlightIndicator(false)
            // Point labels show two decimals, e.g. 3.14159 → 3.14.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float) = String.format("%.2f",value)
            }
        }.also {
            setData(LineData(listOf(it)))
        }
        formatX {
            src.formatX(it)
        }
        description.isEnabled = false
        // Zoom and offsets are reset and the chart recomputes its axis range before the visible
        // range is limited, so the 7-unit window is measured against the new data.
        resetViewPortOffsets()
        fitScreen()
        data?.notifyDataChanged()
        notifyDataSetChanged()
        // Shows at most 7 x units and scrolls the left edge to 6 before the entry count; with 30
        // entries that is x = 24, leaving the last six days in view.
        setVisibleXRangeMaximum(7f)
        //让x轴能够滑动
        moveViewToX(data.entryCount.toFloat() - 6)
    }

/**
 * Each day becomes an entry at its index; a null list gives an empty list, and a null day or value
 * gives a y of 0.
 */
val List<ResAnalyseBusinessModel.DayValue>?.entry
    get() = (this?.mapIndexed { index, dayValue ->
        Entry(index.floatValue, dayValue?.value?.floatValue ?: 0f)
    } ?: emptyList<Entry>()).toMutableList()

val List<ResAnalyseBusinessModel.DayValue>?.x
    get() = this?.mapIndexed { index, dayValue ->
        index to dayValue
    }?.toMap() ?: emptyMap()

/**
 * Truncates the axis value to an index (2.7 → 2), looks that day up through x and passes its day
 * text to transFormatDate with the two patterns; an index missing from the map yields a null day.
 */
fun List<ResAnalyseBusinessModel.DayValue>?.formatX(xValue: Float) =
    x[xValue.toInt()]?.day.transFormatDate("yyyy-MM-dd", "MM.dd")

/**
 * Gives the line and its circles one color and returns the set for chaining.
 */
fun LineDataSet.withColor(@ColorInt color: Int) = apply {
    setColor(color)
    setCircleColor(color)
}


/**
 * clear() drops the previous data before the new set is built.
 */
fun PieChart.withData(src: List<PieEntry>?, title: String? = null) {
    clear()
    PieDataSet(src, title).apply {
        // A lone placeholder slice from cashFlow gets one repeated color, while any other data
        // uses the six-color palette, which the library cycles.
        if(src?.size==1){
            if(src?.get(0)?.label=="空数据"){
                colors= mutableListOf(
                   Color.parseColor("#F7F9FB"),Color.parseColor("#F7F9FB")
                )
            }else{
                colors = getCOLORS_PIE()
            }
        }else{
            colors = getCOLORS_PIE()
        }

    }.also {
        setData(PieData(it))
        // Slice values render as empty text, so no numbers appear on the ring.
        data.setValueFormatter(object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return ""
            }
        })
        description = Description().apply { isEnabled = false }
        update()

    }
}

/**
 * Null or empty input yields one slice of value 1 with the placeholder label, so the ring draws
 * whole; otherwise each flow becomes a slice of its value (null → 0) labelled by payName.
 */
val List<ResAnalysePaymentModel.CashFlow>?.cashFlow: List<PieEntry>
    get() {
   return if(this.isNullOrEmpty()){
         mutableListOf(PieEntry(1f, "空数据"))// 无数据空环形图
    }else  this!!.map {
        PieEntry(it?.value?.floatValue ?: 0f, it?.payName)
   }.toMutableList()
}

fun getCOLORS_PIE() = COLORS_PIE

/**
 * Parsed once; getCOLORS_PIE returns this same list.
 */
private val COLORS_PIE = listOf(
    "#F94B7A", "#8266FF", "#1ECFBC", "#6AA6FF", "#FFBC68", "#383838"
).map {
    Color.parseColor(it)
}

/**
 * Maps a payment name to a fixed color; any other name, or null, gets the default.
 */
private val String?.payColor
    get() = when (this) {
    "微信" -> Color.parseColor("#5EBE67")
    "支付宝" -> Color.parseColor("#3C90F7")
    "美团" -> Color.parseColor("#F4CD49")
    "银联" -> Color.parseColor("#E83411")
    "抖音" -> Color.parseColor("#7C4BD8")
    "现金" -> Color.parseColor("#E05667")
    else -> Color.parseColor("#222222")
}

/**
 * Converts days to milliseconds in Int arithmetic, e.g. 2.day = 172,800,000.
 */
val Int.day get() = this * 24 * 60 * 60 * 1000

val Int.dayBefore get() = -this * 24 * 60 * 60 * 1000

/**
 * Java callers see these functions as dayOf and dayBeforeOf.
 */
@JvmName("dayOf") fun getDay(v: Int) = v.day
@JvmName("dayBeforeOf") fun getDayBefore(v: Int) = v.dayBefore
