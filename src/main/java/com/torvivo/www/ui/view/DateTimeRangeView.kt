/*
 * Shows five range choices and turns the tapped one into from/to date-time strings, each ending in
 * the user's workTimeStart. loadWithPosition builds the pair and hands it to onDateRange, which
 * stores it in fromDateTime and toDateTime and then calls the listener set by setOnDateTimeRange;
 * nothing fires until a row is tapped.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.ui.model.CheckStr
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getLastMonth
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.getThisMonth
import com.torvivo.www.utils.getYESTERDAY_FIX
import com.torvivo.www.utils.picker.pickerMonthRange
import com.torvivo.www.utils.withRecyclerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class DateTimeRangeView(val ctx: Context, attrs:AttributeSet):LinearLayoutCompat(ctx, attrs) {
    /**
     * Starts equal to the range loadWithPosition(0) builds, matching the first row that init marks
     * as checked.
     */
    var fromDateTime: String
        = "${getTODAY_FIX(ctx)} ${getUser(ctx).workTimeStart}"
    var toDateTime: String
        = "${getTOMORROW_FIX(ctx)} ${getUser(ctx).workTimeStart}"

    /**
     * The fields are written before the listener runs, so a listener reading fromDateTime or
     * toDateTime sees the new values.
     */
    private val onDateRange : (String, String) -> Unit = {f, t ->
        fromDateTime = f
        toDateTime = t
        onDateTimeRange(fromDateTime, toDateTime)
    }


    /**
     * No-op default, so taps before setOnDateTimeRange still update the fields.
     */
    private var onDateTimeRange : (f: String, t:String) -> Unit = {_ ,_ -> }

    fun getOnDateTimeRange() = onDateTimeRange

    fun setOnDateTimeRange(range: (f: String, t:String) -> Unit) {
        onDateTimeRange = range
    }

    fun loadWithPosition(position: Int) {
        val calendar = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        // Parses the first day of getThisMonth at workTimeStart, so getThisMonth must give a
        // yyyy-MM prefix for the pattern to match.
        calendar.time = sdf.parse("${getThisMonth()}-01 ${getUser(context).workTimeStart}")
        // Calendar.add rolls the year over, so a December start becomes January 1 of the next
        // year; only branch 2 uses this end value.
        calendar.add(Calendar.MONTH, 1 )


        when(position) {
            0 -> "${getTODAY_FIX(context)} ${getUser(ctx).workTimeStart}" .let {
                onDateRange(it, "${getTOMORROW_FIX(context)} ${getUser(ctx).workTimeStart}")
            }
            1 -> "${getYESTERDAY_FIX(context)} ${getUser(ctx).workTimeStart}"
                    .let { onDateRange(it, "${getTODAY_FIX(context)} ${getUser(ctx).workTimeStart}") }
            2 -> "${getThisMonth()}-01 ${getUser(context).workTimeStart}".let {f ->
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ,Locale.CHINESE).format(calendar.time).let{
                    onDateRange(f, it)
                }
            }
            3 -> "${getLastMonth()}-01 ${getUser(context).workTimeStart}"
                .let{f -> "${getThisMonth()}-01 ${getUser(context).workTimeStart}"
                .let {onDateRange(f, it)}
            }
            else -> if (ctx is BaseActivity) {
                // Any other position opens pickerMonthRange when ctx is a BaseActivity, and the
                // picked pair is forwarded as from and to.
                ctx.pickerMonthRange {
                    onDateRange(it.first, it.second)
                }
            } else {
                Pair("","")
            }
        }
    }

    init {
        inject(R.layout.view_date_time_range)
        // Label order must match the when branches in loadWithPosition, index 0 to 4; only index 0
        // starts checked.
        val items = listOf("今天","昨天","本月","上月","自定义 ")
            .mapIndexed { index, s ->
                CheckStr(s, index == 0)
            }
        val adapter = adapterCreate(R.layout.item_title, items) {
            onHasItem {
                setText(R.id.item_title_name, str)
                setSelected(R.id.item_title_name, checked)
            }
            onItemClick {
                checkSingle()
                loadWithPosition(position)
            }
        }
        adapter.withRecyclerView(findViewById<RecyclerView>(R.id.date_time_range_rv))
    }
}
