/*
 * Shows tabbed clock-detail lists for one time range taken from the launching intent. The range
 * header is built by parsing and reformatting both times to the minute. Then seven
 * CommissionClockDetailFragment pages are created, one per type code from 0 to 6, all sharing the
 * same start and end time, and they are handed with their tab labels to withViewPager.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CommissionClockDetailFragment
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate

class CommissionClockDetailActivity :
    BaseActionbarActivity(R.layout.activity_commission_clock_detail) {

    private var sTime: String? = null
    private var eTime: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("上钟明细")

        // Either extra may be null here, and the values are passed unchanged to the header
        // formatting and to every page.
        sTime = intent.getStringExtra("sTime")
        eTime = intent.getStringExtra("eTime")

        val startText = formatDate(
            "yyyy-MM-dd HH:mm",
            parseDate(
                "yyyy-MM-dd HH:mm:ss",
                sTime
            )
        )
        val endText = formatDate(
            "yyyy-MM-dd HH:mm",
            parseDate(
                "yyyy-MM-dd HH:mm:ss",
                eTime
            )
        )

        findViewById<AppCompatTextView>(R.id.view_time_range).text = "${startText} 至 ${endText}"

        // mapOf keeps insertion order, so the tabs appear in the order written, with code 0 as the
        // all-types tab. Every page is created up front, before any is shown.
        val typeMap: Map<String, Fragment> = mapOf(
            "全部" to CommissionClockDetailFragment.newInstance(sTime, eTime, 0),
            "轮钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 1),
            "点钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 2),
            "C钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 3),
            "加钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 4),

            "选钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 5),
            "M钟" to CommissionClockDetailFragment.newInstance(sTime, eTime, 6)
        )

        typeMap.withViewPager(
            findViewById<ViewPager2>(R.id.layoutPager),
            findViewById<TabLayout>(R.id.layoutTab)
        )
    }

}
