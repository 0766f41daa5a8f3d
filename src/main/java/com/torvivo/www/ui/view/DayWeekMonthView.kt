/*
 * Keeps at most one of the day, week and monty text views selected, with indices 0, 1 and 2, and
 * reports taps through the callback passed to on.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R

class DayWeekMonthView(ctx: Context, attrs: AttributeSet): LinearLayoutCompat(ctx, attrs) {
    /**
     * Lazy so the lookups run only after init has inflated the layout.
     */
    private val views by lazy {
        listOf<TextView>(
            findViewById(R.id.day),
            findViewById(R.id.week),
            findViewById(R.id.monty)
        )
    }

    init {
        inject(R.layout.view_day_week_month)
    }

    /**
     * A value outside 0..2 clears every selection, and getCurrent then returns -1.
     */
    fun setCurrent(value:Int) {
        views.forEachIndexed { index, textView ->
            textView.isSelected = index == value
        }
    }

    fun getCurrent() = views.indexOfFirst { it.isSelected }

    fun on(on: (Int) -> Unit) {
        // The callback runs before setCurrent, so getCurrent inside it still returns the previous
        // index.
        val originOn = { position:Int ->
            on(position)
            setCurrent(position)
        }
        findViewById<TextView>(R.id.day).setOnClickListener {originOn(0) }
        findViewById<TextView>(R.id.week).setOnClickListener { originOn(1) }
        findViewById<TextView>(R.id.monty).setOnClickListener { originOn(2) }
    }
}
