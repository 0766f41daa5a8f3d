/*
 * A compound view that offers a row of preset date ranges and turns the chosen one into a start
 * and end date-time string, each time-of-day taken from the user's work start time. The init block
 * fills a RecyclerView with the presets, and a click on an item calls loadWithPosition with that
 * item's index. Each branch builds a pair and passes it through onDateRange, which stores it in
 * fromDateTime and toDateTime and then notifies onDateTimeRange.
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
import com.torvivo.www.utils.getTODAY_FIX
import com.torvivo.www.utils.getTOMORROW_FIX
import com.torvivo.www.utils.getYESTERDAY_FIX
import com.torvivo.www.utils.lastMonth
import com.torvivo.www.utils.thisMonth
import com.torvivo.www.utils.withRecyclerView
import com.torvivo.www.utils.picker.pickerMonthRange
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DateTimeRangeRedView @JvmOverloads constructor(val ctx: Context, attrs: AttributeSet) :
    LinearLayoutCompat(ctx, attrs) {
    /**
     * These defaults equal the position 0 result, which matches the first item being preselected
     * in init.
     */
    var fromDateTime = "${getTODAY_FIX(ctx)} ${getUser(ctx).workTimeStart}"
    var toDateTime = "${getTOMORROW_FIX(ctx)} ${getUser(ctx).workTimeStart}"
    /**
     * Both fields are assigned before the listener runs, so a listener that reads fromDateTime or
     * toDateTime sees the new range.
     */
    private val onDateRange: (String, String) -> Unit = { f, t ->
        fromDateTime = f
        toDateTime = t
        onDateTimeRange(fromDateTime, toDateTime)
    }
    /**
     * Starts as a no-op and is not called for the initial defaults, only after an item is loaded.
     */
    var onDateTimeRange: (String, String) -> Unit = { _, _ -> }

    init {
        inject(
            R.layout.view_date_time_range_dark_grid
        )

        // Only index 0 starts checked, so the list order must stay aligned with the branches in
        // loadWithPosition.
        listOf("今天", "昨天", "本月", "上月", "自定义 ")
            .mapIndexed { index, s -> CheckStr(s, index == 0) }
            .run {
                adapterCreate<CheckStr>(R.layout.item_date_time_comm, this) {
                    onHasItem {
                        setText(R.id.item_title_name, str)
                        setSelected(R.id.item_title_name, checked)
                        // The item_index view is shown only on the checked item, marking the
                        // current choice.
                        setVisible(R.id.item_index, checked)
                    }
                    onItemClick {
                        checkSingle()
                        // The click position is passed straight through as the branch selector, so
                        // reordering the labels changes which range each item produces.
                        loadWithPosition(position)
                    }
                }
            }.run {
                withRecyclerView(findViewById<RecyclerView>(R.id.date_time_range_rv))
            }
        findViewById<RecyclerView>(R.id.date_time_range_rv).setBackgroundResource(R.color.color_trans)
    }


    /**
     * 加载数据
     * */
    fun loadWithPosition(position: Int) {
        // 当前 日 、月
        val c = Calendar.getInstance()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        // thisMonth and workTimeStart must together fit the pattern, or parse throws; the result
        // is the first day of this month at work start.
        c.time = sdf.parse(String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart))!!
        // Calendar.add carries into the year, so a December start yields the first of January of
        // the next year.
        c.add(Calendar.MONTH, 1)

        val onDone = { f: String, s: String -> onDateRange(f, s) }

        when (position) {
            0 -> {
                // 今天  {今天} ~ {明天}
                onDone(
                    "${getTODAY_FIX(context)} ${getUser(ctx).workTimeStart}",
                    "${getTOMORROW_FIX(context)} ${getUser(ctx).workTimeStart}"
                )
            }
            1 -> {
                // 昨天  {昨天} ~ {今天}
                onDone(
                    "${getYESTERDAY_FIX(context)} ${getUser(ctx).workTimeStart}",
                    "${getTODAY_FIX(context)} ${getUser(ctx).workTimeStart}"
                )
            }
            // The range runs from the first of this month to the first of next month, both at work
            // start.
            2 -> {
                // 本月  {本月初} ~ {下月初}
                val first = String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart)
                val last = sdf.format(c.time)
                onDone(first, last)
            }
            3 -> {
                // 上月  {上月初} ~ {本月初}
                val first = String.format("%s-01 %s", lastMonth, getUser(context).workTimeStart)
                val last = String.format("%s-01 %s", thisMonth, getUser(context).workTimeStart)
                onDone(first, last)
            }
            else -> {
                // The custom picker opens only when the view sits in a BaseActivity; otherwise no
                // range is delivered and the fields keep their values.
                if (ctx is BaseActivity) {
                    ctx.pickerMonthRange { onDone(it.first, it.second) }
                } else {
                    "" to ""
                }
            }
        }
    }

}
