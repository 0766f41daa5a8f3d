/*
 * Shows one day's attendance on a punch calendar. It also colors every day of that month by
 * status. updateDate sets the date labels and then asks onInfo for the month's entries. onInfo
 * either returns entries from savedMonthInfo at once or fetches them over the network and caches
 * them. So only the first visit to a month costs a request. The callback then fills the shift,
 * statistics and on/off punch texts and rebuilds the calendar marks.
 */
package com.torvivo.www.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResPerMonAttModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.fixFromScroll
import com.torvivo.www.utils.isEmpty
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setData
import kotlinx.coroutines.flow.map

class DayFragment : BaseFragment(R.layout.fragment_day) {

    /**
     * Keyed by the zero-padded year-month string built in onInfo; only non-null retData is stored,
     * and entries are never removed.
     */
    val savedMonthInfo: HashMap<String, ResPerMonAttModel.RetData> = hashMapOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The close icon hides the tips banner for the life of this view.
        requireView().findViewById<ImageView>(R.id.day_tips_close).onClick {
            requireView().findViewById<RelativeLayout>(R.id.day_tips_layout).visibility =
                View.GONE
        }

        requireView().findViewById<CalendarLayout>(R.id.punch_calendar_layout).fixFromScroll()
        // The today label scrolls the calendar back to the current date with animation.
        requireView().findViewById<TextView>(R.id.punch_statistics_today).onClick {
            requireView().findViewById<CalendarView>(R.id.punch_statistics_calendar)
                .scrollToCurrent(true)
        }
        requireView().findViewById<CalendarView>(R.id.punch_statistics_calendar).run {
            // Fills the labels and marks for today before any date is selected.
            updateDate(curYear, curMonth, curDay)
            setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                override fun onCalendarOutOfRange(calendar: Calendar?) {

                }

                // Clicked and scrolled selections both refresh the data, since isClick is ignored;
                // a null calendar does nothing.
                override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                    calendar?.run {
                        updateDate(year, month, day)
                    }
                }

            })
        }

    }

    private fun updateDate(year: Int, month: Int, day: Int) {
        requireView().findViewById<TextView>(R.id.punch_statistics_year).text = year.toString()
        // Month and day are unpadded, for example "3.7" for month 3, day 7.
        requireView().findViewById<TextView>(R.id.punch_statistics_monty_day).text =
            "$month.$day"

        // On a first visit to a month this block runs only after the reply, so the labels update
        // later than the date text.
        onInfo(year, month) {
            // Takes the first entry for the selected day; a null list or no match shows the
            // defaults of no shift, zero punches and zero hours.
            val data = it?.firstOrNull { it?.day == day }
            if (data == null) {
                requireView().findViewById<TextView>(R.id.punch_statistics_time_y).text =
                    String.format("当日班次：%s~%s", "--", "--")
                requireView().findViewById<TextView>(R.id.punch_statistics_info).text =
                    "出勤统计：打卡0次，工时0小时"
                requireView().findViewById<TextView>(R.id.punch_statistics_time_on).text =
                    "上班 未打卡"
                requireView().findViewById<TextView>(R.id.punch_statistics_time_off).text =
                    "下班 未打卡"
            } else {
                requireView().findViewById<TextView>(R.id.punch_statistics_time_y).text =
                    String.format(
                        "当日班次：%s~%s",
                        data.ystime ?: "--",
                        data.yetime ?: "--"
                    )
                // Punch count is 0 when both ostime and oetime are empty, 1 when only oetime is,
                // and 2 otherwise; workHours 8.5 prints as 8.50.
                requireView().findViewById<TextView>(R.id.punch_statistics_info).text =
                    String.format(
                        "出勤统计：打卡%d次，工时%.2f小时",
                        when {
                            data.oetime.isEmpty() && data.ostime.isEmpty() -> {
                                0
                            }
                            data.oetime.isEmpty() -> {
                                1
                            }
                            else -> {
                                2
                            }
                        }, data.workHours
                    )
                // The fallback text replaces only a null time, not an empty one.
                requireView().findViewById<TextView>(R.id.punch_statistics_time_on).text =
                    String.format("上班 %s", data.ostime ?: "未打卡")
                requireView().findViewById<TextView>(R.id.punch_statistics_time_off).text =
                    String.format("下班 %s", data.oetime ?: "未打卡")
            }

            // Builds one mark per entry so the whole month is colored, not just the chosen day; a
            // null list passes an empty list.
            requireView().findViewById<CalendarView>(R.id.punch_statistics_calendar).setData(it?.map {
                Calendar().apply {
                    this.year = year
                    this.month = month
                    if (it != null) {
                        // A null entry keeps the Calendar's default day.
                        this.day = it.day
                    }
                    // A null entry gives the scheme text "null".
                    this.scheme = it?.status.toString()
                    // Status "0" is orange and "1" is red; any other or null status uses
                    // color_normal.
                    this.schemeColor =
                        if (it?.status == "0") Color.parseColor("#F3A21F") else if (it?.status == "1") Color.RED else
                            resources.getColor(R.color.color_normal)
                    addScheme(Calendar.Scheme())
                }
            } ?: listOf())

        }
    }

    private fun onInfo(
        year: Int,
        month: Int,
        block: (List<ResPerMonAttModel.RetData.DayAttInfo?>?) -> Unit
    ) {
        // The year is padded to four digits and the month to two, so month 3 becomes 03; this
        // string is both the cache key and the request date.
        val date = String.format("%04d-%02d", year, month)
        val data = savedMonthInfo[date]
        // On a cache miss, retData is cached before its dayAttInfos go to block; null retData is
        // not cached, so that month is requested again next time.
        if (data == null) {
            sub(getNetClient().getperMonAttResponse(date).map {
                val retData = it.retData
                if (retData != null) {
                    savedMonthInfo[date] = retData
                    return@map retData.dayAttInfos
                } else {
                    return@map null
                }
            }) {
                // block gets the mapped dayAttInfos, or null when retData was null.
                block(it)
            }
        } else {
            // On a cache hit, block runs synchronously before onInfo returns.
            block(data.dayAttInfos)
        }
    }

}
