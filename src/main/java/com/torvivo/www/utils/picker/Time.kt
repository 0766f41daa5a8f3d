/*
 * Shows dialog pickers for dates, months, date-times, times and month ranges, each built on a
 * wheel layout or pager inside a dialog opened by pickerTitle or pickerCustom. Each picker sets
 * its wheel's mode, formatter and range. On submit it copies the selected fields into a Calendar
 * made when the dialog content is built, then passes epoch milliseconds, the Calendar itself or a
 * pair of strings to the caller's block. Fragment overloads hand off to the hosting activity. The
 * Context date and month pickers open a dialog only when the context is a BaseActivity.
 */
package com.torvivo.www.utils.picker

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.github.androidpicker.wheelpicker.entity.DateEntity
import com.github.androidpicker.wheelpicker.entity.DatimeEntity
import com.github.androidpicker.wheelpicker.entity.TimeEntity
import com.github.androidpicker.wheelpicker.impl.UnitDateFormatter
import com.github.androidpicker.wheelpicker.impl.UnitTimeFormatter
import com.github.androidpicker.wheelpicker.widget.DateWheelLayout
import com.github.androidpicker.wheelpicker.widget.DatimeWheelLayout
import com.github.androidpicker.wheelpicker.widget.TimeWheelLayout
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.dp
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.withViewPager
import java.util.Calendar

/**
 * Month numbers 1 to 12 as Ints, used as wheel data by monthWith and as the full list in
 * lastMonth.
 */
private val months = (1..12).toList()

/**
 * Allows dates from 1960-01-01 to today, preselects 1990-02-01, and gives the block epoch
 * milliseconds.
 */
fun Context.pickerBirthday(block: (Long) -> Unit) {
    val start = DateEntity.target(1960, 1, 1)
    val end = DateEntity.today()
    val default = DateEntity.target(1990, 2, 1)
    pickerDate(start, end, default, title = "生日", block = block)
}

fun Context.pickerExpireDate(block: (Long) -> Unit) {
    // The calendar is moved 20 years ahead to give the range end, so the month wheel spans from
    // this month to the same month twenty years on.
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.YEAR, 20)
    val start = DateEntity.today()
    val end = DateEntity.target(calendar)
    val default = DateEntity.today()
    pickerMonth(start, end, default, title = "过期时间", block = block)
}

/**
 * The wheel can move between s and e; selDate is applied through setDefaultValue after setRange.
 */
fun BaseActivity.pickerDateTime(
    title: String = "",
    s: DatimeEntity = DatimeEntity.monthOnFuture(-6),
    e: DatimeEntity = DatimeEntity.now(),
    selDate: DatimeEntity = DatimeEntity.now(),
    block: (Calendar) -> Unit
) {
    pickerTitle(R.layout.picker_date_time_range, title) {
        // Only year to minute are overwritten on submit, so seconds and milliseconds keep the
        // values from when the dialog was built.
        val calendar = Calendar.getInstance()
        val wl = findDialogView<DatimeWheelLayout>(R.id.picker_date_time_wheel)
        // year / month / day
        wl.setDateMode(0);
        wl.setDateFormatter(UnitDateFormatter());
        wl.setTimeFormatter(UnitTimeFormatter());
        wl.setRange(s, e, DatimeEntity.now())
        wl.setDefaultValue(selDate)
        wl.setResetWhenLinkage(false, false)
        onSubmitDismiss {
            val year: Int = wl.selectedYear
            val month: Int = wl.selectedMonth
            val day: Int = wl.selectedDay
            val hour: Int = wl.selectedHour
            val minute: Int = wl.selectedMinute
            calendar.set(Calendar.YEAR, year)
            // The wheel's month is 1-based and Calendar.MONTH is 0-based, so a selected 3 (March)
            // becomes 2.
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            block(calendar)
        }
    }
}

fun BaseActivity.pickerTime(
    title: String = "",
    selectTime: TimeEntity = TimeEntity.now(),
    stime: TimeEntity = TimeEntity.target(0, 0, 0),
    etime: TimeEntity = TimeEntity.target(23, 59, 59),
    block: (Calendar) -> Unit
) {
    pickerTitle(R.layout.picker_time_range, title) {
        // Only hour, minute and second are set, so the date part and milliseconds stay those of
        // the moment the dialog was built.
        val calendar = Calendar.getInstance()
        val wl = findDialogView<TimeWheelLayout>(R.id.picker_time_wheel)
        // 24-hour with seconds
        wl.setTimeMode(1);
        wl.setTimeFormatter(UnitTimeFormatter());
        // selectTime is the preselected value inside the stime to etime bounds, which by default
        // cover the whole day.
        wl.setRange(stime, etime, selectTime)
        wl.setResetWhenLinkage(false)

        onSubmitDismiss {
            val hour: Int = wl.selectedHour
            val minute: Int = wl.selectedMinute
            val second: Int = wl.selectedSecond
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            block(calendar)
        }
    }
}

/**
 * 日期选择器
 */
fun Fragment.pickerDate(
    start: DateEntity,
    end: DateEntity,
    default: DateEntity,
    title: String = "",
    block: (Long) -> Unit
) {
    // requireActivity throws if the fragment is not attached, so call this only while the fragment
    // has an activity.
    requireActivity().pickerDate(start, end, default, title, block)
}

/**
 * 日期选择器
 */
fun Context.pickerDate(
    start: DateEntity,
    end: DateEntity,
    default: DateEntity,
    title: String = "",
    block: (Long) -> Unit
) {
    val calendar = Calendar.getInstance()
    // For any context that is not a BaseActivity, no dialog appears and block is never called.
    if (this is BaseActivity)
        pickerTitle(R.layout.picker_date, title) {
            val wl: DateWheelLayout = findDialogView(R.id.wheelLayout)
            // year / month / day
            wl.setDateMode(0);
            wl.setDateLabel("年", "月", "日");
            wl.setDateFormatter(UnitDateFormatter());
            wl.setRange(start, end, default)
            wl.setResetWhenLinkage(false)

            onSubmitDismiss {
                val year: Int = wl.selectedYear
                val month: Int = wl.selectedMonth
                val day: Int = wl.selectedDay
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                // Hour, minute and second are not touched, so the returned millis carry the time
                // of day at which the dialog was built.
                val date = calendar.time
                block(date.time)
            }
        }
}

/**
 * 月份选择器
 */
fun Context.pickerMonth(
    start: DateEntity,
    end: DateEntity,
    default: DateEntity,
    title: String = "",
    block: (Long) -> Unit
) {
    val calendar = Calendar.getInstance()
    if (this is BaseActivity)
        pickerTitle(R.layout.picker_date, title) {
            val wl: DateWheelLayout = findDialogView(R.id.wheelLayout)
            // year / month
            wl.setDateMode(1);
            wl.setDateLabel("年", "月", "");
            wl.setDateFormatter(UnitDateFormatter());
            wl.setRange(start, end, default)
            wl.setResetWhenLinkage(false)

            onSubmitDismiss {
                val year: Int = wl.selectedYear
                val month: Int = wl.selectedMonth
                // Only year and month come from the wheel; day of month (capped at the chosen
                // month's last day) and time of day stay those of the moment the dialog opened.
                val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                // Day 1 is set first so that getActualMaximum measures the chosen month and not
                // one rolled over by an old day. Example: opened on the 31st with February 2023
                // picked, the day goes to 1, the maximum is 28, and the result is February 28.
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, minOf(dayOfMonth, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
                val date = calendar.time
                block(date.time)
            }
        }
}


fun Fragment.pickerMonthRange(
    isCustom: Boolean = false,
    maxDays: Int = 90,
    block: (Pair<String, String>) -> Unit
) {
    // Requires an attached fragment, since requireActivity throws otherwise.
    requireActivity().pickerMonthRange(isCustom, maxDays, block)
}

/**
 * In custom mode only the custom page and its tab are shown; otherwise a month page and a custom
 * page share the pager. The block receives the getCurrentRange pair of whichever page the submit
 * button picks.
 */
fun FragmentActivity.pickerMonthRange(
    isCustom: Boolean = false,
    maxDays: Int = 90,
    block: (Pair<String, String>) -> Unit
) {
    pickerCustom(R.layout.dialog_picker_month) {
        val vp = findDialogView<ViewPager2>(R.id.dialog_picker_month_vp)
        // Both pages are created in either mode, because the submit handler reads custom in both
        // branches.
        val monthPage = PickerMonthDefault()
        val custom = PickerMonthCustom(maxDays)
        if (isCustom) {
            adapterViewPager(this@pickerMonthRange, listOf(custom)).withViewPager(vp,
                findDialogView<TabLayout>(R.id.dialog_picker_month_tab), *arrayOf("自定义"))
        } else {
            adapterViewPager(this@pickerMonthRange, listOf(monthPage, custom)).withViewPager(
                vp,
                findDialogView<TabLayout>(R.id.dialog_picker_month_tab),
                *arrayOf("月份选择", "自定义")
            )
        }
        // The dialog is 550dp tall on the custom page and 400dp on the month page; in custom mode
        // it is always 550dp.
        vp.setOnPageChange {
            dialogView.updateLayoutParams<ViewGroup.LayoutParams> {
                height = if (isCustom || it != 0) 550.dp else 400.dp
            }
        }
        // Starts on the first page, which is the month page unless isCustom is set.
        vp.currentItem = 0
        findDialogView<View>(R.id.dialog_picker_month_close).onClick { dismiss() }
        findDialogView<View>(R.id.dialog_picker_month_submit).onClick {
            // In custom mode page 0 is the custom page; otherwise page 0 is monthPage and page 1
            // is custom, which is what the currentItem check relies on.
            if (isCustom) {
                block(custom.getCurrentRange())
                dismiss()
            } else {
                block(
                    if (vp.currentItem == 0)
                        monthPage.getCurrentRange()
                    else
                        custom.getCurrentRange()
                )
                dismiss()
            }
        }
    }

}

/**
 * Gives the wheel's data element at its current position, cast to nothing beyond Any?.
 */
fun WheelView.getCurrentData(): Any? = data[currentPosition]

/**
 * Returns the last three years as strings, oldest first: for year Y, ["Y-2", "Y-1", "Y"].
 */
internal fun lastYears(): List<String> {
    val year = Calendar.getInstance().get(Calendar.YEAR)
    return listOf((year - 2).toString(), (year - 1).toString(), year.toString())
}

/**
 * If the receiver equals the current 1-based month, only months 1 up to that month are returned;
 * for any other string all twelve are returned. Example: "5" in May gives "1" to "5".
 */
private fun String.lastMonth(): List<String> {
    val calender = Calendar.getInstance()
    return if (this == (calender.get(Calendar.MONTH) + 1).toString()) {
        (0..calender.get(Calendar.MONTH)).map { it.plus(1).toString() }
    } else months.map { it.toString() }
}

/**
 * Fills wv, not the receiver, with the Int months 1 to 12.
 */
internal fun WheelView.monthWith(wv: WheelView) {
    wv.data = months
}
