/*
 * Shows the current technician's attendance statistics in day, week and month pages that are
 * switched either by swiping or by a DayWeekMonthView selector. The selector and the pager are
 * wired to each other so both always show the same index. A header fills in the user's code and
 * name, today's date with weekday, and an avatar image chosen by the user's sex.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.widget.TextView

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.viewpager2.widget.ViewPager2

import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.view.DayWeekMonthView
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.getNow
import com.torvivo.www.utils.loadUrl
import com.torvivo.www.utils.setOnPageChange
import com.torvivo.www.utils.withViewPager

/**
 *  考勤 - 考勤统计
 */
class PunchStatisticsActivity : BaseActionbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_punch_statistics)
        setTitleActivity("统计")
        val dayFragment = DayFragment()
        val weekFragment = WeekFragment()
        val monthFragment = MonthFragment()
        // The list order fixes the page indexes: 0 is day, 1 week, 2 month, and the selector must
        // use the same numbering.
        val adapterType = adapterViewPager(this, listOf(dayFragment, weekFragment, monthFragment))
        withViewPager(adapterType, findViewById(R.id.punch_statistics_vp), arrayOf())
        // Selecting an index in the selector moves the pager to that page.
        findViewById<DayWeekMonthView>(R.id.day_week_month).on {
            findViewById<ViewPager2>(R.id.punch_statistics_vp).currentItem = it
        }
        // Swiping the pager updates the selector, so the two stay in step whichever one the user
        // touches.
        findViewById<ViewPager2>(R.id.punch_statistics_vp).setOnPageChange {
            findViewById<DayWeekMonthView>(R.id.day_week_month).setCurrent(it)
        }
        findViewById<TextView>(R.id.punch_statistics_name).text =
            "${getUser().code}号技师 ${getUser().name}"
        findViewById<TextView>(R.id.punch_statistics_date).text =
            getNow("yyyy-MM-dd EE")
        // The image argument depends on sex: 0 picks the female default drawable and any other
        // value the male one.
        findViewById<ImageFilterView>(R.id.punch_statistics_avatar).loadUrl(
            "",
            if (getUser().sex == 0) R.mipmap.ic_default_female else R.mipmap.ic_default_male
        )
    }
}
