/*
 * Keeps a from/to date-time pair as strings, each made of a date plus the user's work start time.
 * Five single-select tabs drive it: a tab click resolves that tab's range in loadWithPosition,
 * which passes it to onDateRange, which stores both values and then notifies onDateTimeRange.
 * Before any click, the pair runs from today to tomorrow, which matches the first tab, checked at
 * start.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.getYESTERDAY_FIX
import com.torvivo.www.utils.lastMonth
import com.torvivo.www.utils.thisMonth
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerMonthRange
import kotlinx.android.synthetic.main.view_date_time_range_dark_grid.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimeRangeDarkGridView(val ctx: Context, attrs: AttributeSet) : LinearLayoutCompat(ctx, attrs) {
    var fromDateTime = String.format("%s %s", getTODAY_FIX(ctx), getUser(ctx).workTimeStart)
    var toDateTime = String.format("%s %s", getTOMORROW_FIX(ctx), getUser(ctx).workTimeStart)

    /**
     * Stores both fields before notifying, so a listener that reads fromDateTime or toDateTime
     * sees the new range.
     */
    private var onDateRange: (String, String) -> Unit = { f, t ->
        fromDateTime = f
        toDateTime = t
        onDateTimeRange(fromDateTime, toDateTime)
    }

    /**
     * Assign this to receive each selected range; the default does nothing.
     */
    var onDateTimeRange: (String, String) -> Unit = { _, _ -> }

    init {
        inject(R.layout.view_date_time_range_dark_grid)

        // Only index 0 starts checked, matching the initial field values.
        adapterCreate(R.layout.item_title_dark_grid,
            listOf("今天", "昨天", "本月", "上月", "自定义 ")
                .mapIndexed { it, s -> CheckStr(s, it == 0) }) {
            onHasItem {
                setText(R.id.item_title_name, str)
                setSelected(R.id.item_title_name, checked)
                setVisible(R.id.item_index, checked)
            }
            onItemClick {
                checkSingle()
                loadWithPosition(position)
            }
        }.withRecyclerView(date_time_range_rv)

        date_time_range_rv.setBackgroundResource(R.color.color_trans)
    }

    private fun loadWithPosition(position: Int) {
        val calendar = Calendar.getInstance()
        // Parses the first of this month at work start; the !! throws if parsing yields null.
        // Adding one month gives the end of the "this month" range, e.g. day 01 of month M becomes
        // day 01 of month M+1, and Calendar rolls December into January.
        calendar.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).parse(String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart))!!
        calendar.add(Calendar.MONTH, 1)
        val callback: (String, String) -> Unit = { f, t -> onDateRange(f, t) }

        // Positions 0 to 3 are fixed ranges; every other position opens the custom picker.
        when (position) {
            //今天
            0 -> callback(getTODAY_FIX(context) + " " + getUser(ctx).workTimeStart, getTOMORROW_FIX(context) + " " + getUser(ctx).workTimeStart)
            //昨天
            1 -> callback(getYESTERDAY_FIX(context) + " " + getUser(ctx).workTimeStart, getTODAY_FIX(context) + " " + getUser(ctx).workTimeStart)
            //本月
            2 -> callback(String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart),
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(calendar.time))
            //上月
            3 -> callback(String.format("%s-01 %s", lastMonth, getUser(context).workTimeStart),
                    String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart))
            //自定义
            else -> if (ctx is BaseActivity) {
                // The picker only runs when the context is a BaseActivity; otherwise the range and
                // fields stay unchanged.
                ctx.pickerMonthRange {
                    callback(it.first, it.second)
                }
            } else {
                Pair("", "")
            }
        }
    }
}
