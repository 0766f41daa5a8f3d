/*
 * A compound view lets the user pick a date-time range from five preset options and reports it as
 * two "yyyy-MM-dd HH:mm:ss"-style strings. Each bound starts at the user's workTimeStart, so a
 * "day" runs from one work start to the next. A click on an option in the list calls
 * loadWithPosition. That method works out the bounds and passes them through onDateRange, which
 * stores them in fromDateTime/toDateTime and then calls the public onDateTimeRange callback.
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
import com.torvivo.www.utils.lastMonth
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.getYESTERDAY_FIX
import com.torvivo.www.utils.thisMonth
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerMonthRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimeRangeDarkView @JvmOverloads constructor(
    val ctx: Context,
    attrs: AttributeSet
) : LinearLayoutCompat(ctx, attrs) {

    /**
     * Until the first click, the range is today to tomorrow at workTimeStart, set by the first
     * init block.
     */
    var fromDateTime: String = ""
    var toDateTime: String = ""

    init {
        fromDateTime = String.format("%s %s", getTODAY_FIX(ctx), ctx.getUser().workTimeStart)
        toDateTime = String.format("%s %s", getTOMORROW_FIX(ctx), ctx.getUser().workTimeStart)
    }

    /**
     * The bounds are stored before the listener is called, so onDateTimeRange can read either the
     * fields or its arguments.
     */
    private var onDateRange: (String, String) -> Unit = { f, t ->
        fromDateTime = f
        toDateTime = t

        onDateTimeRange(fromDateTime, toDateTime)
    }

    /**
     * By default this does nothing, so a caller must assign it to get the range.
     */
    var onDateTimeRange: (String, String) -> Unit = { f, t ->
    }

    /**
     * This runs after onDateRange and onDateTimeRange are initialised, because Kotlin runs
     * initializers and init blocks in the order they are declared.
     */
    init {
        inject(R.layout.view_date_time_range_dark)
        val chooseDateTimeRangeList =
            listOf("今天", "昨天", "本月", "上月", "自定义 ").mapIndexed { idx, str -> CheckStr(str, idx == 0) }

        val adapter = adapterCreate(R.layout.item_title_dark, chooseDateTimeRangeList) {
            onHasItem {
                setText(R.id.item_title_name, str)
                setSelected(R.id.item_title_name, checked)
                setVisible(R.id.item_index, checked)
            }
            onItemClick {
                // The checked state is changed first, and then the range for the clicked index is
                // worked out.
                checkSingle()
                loadWithPosition(position)
            }
        }
        findViewById<RecyclerView>(R.id.date_time_range_rv).let {
            adapter.withRecyclerView(it)
        }
        findViewById<RecyclerView>(R.id.date_time_range_rv).setBackgroundResource(R.color.color_trans)
    }




    /**
     * The index matches chooseDateTimeRangeList: 0 today, 1 yesterday, 2 this month, 3 last month,
     * and any other index means custom.
     */
    private fun loadWithPosition(it: Int) {
        //根据当前数据的月份推出下月1号的时间
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        // The parse needs thisMonth to be "yyyy-MM" and workTimeStart to be "HH:mm:ss". If either
        // differs, it throws on every click, because this runs before the when.
        c.time = sdf.parse(String.format("%s-01 %s",thisMonth,ctx.getUser().workTimeStart))!!
        // This gives the first day of the next month; for December, Calendar.add moves to January
        // of the following year.
        c.add(Calendar.MONTH, 1)

        val update:(String,String)->Unit={a,b->
            onDateRange(a,b)
        }

        when (it) {
            0 -> update(getTODAY_FIX(ctx) + " " + ctx.getUser().workTimeStart, getTOMORROW_FIX(ctx) + " " + ctx.getUser().workTimeStart)
            1 -> update(getYESTERDAY_FIX(ctx) + " " + ctx.getUser().workTimeStart, getTODAY_FIX(ctx) + " " + ctx.getUser().workTimeStart)
            2 -> update(String.format("%s-01 %s",thisMonth,ctx.getUser().workTimeStart),SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(c.time))
            3 -> update(String.format("%s-01 %s",lastMonth,ctx.getUser().workTimeStart),String.format("%s-01 %s",thisMonth,ctx.getUser().workTimeStart))
            else -> {
                // The picker only opens from a BaseActivity; with any other context, custom does
                // not change the range.
                if (ctx is BaseActivity) {
                    ctx.pickerMonthRange {
                        update(it.first,it.second)
                    }
                } else {
                    "" to ""
                }
            }
        }
    }

}
