/*
 * Shows sales details for a time range from the launching intent. It displays the range, then
 * builds three tabbed pages, each a detail fragment for the same range with type 0, 1 or 2.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.ui.fragment.CommissionSalesDetailFragment
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.parseDate

/**
 * 推销明细
 */
class CommissionSalesDetailActivity : BaseActionbarActivity(R.layout.activity_commission_sales_detail) {

    private var sTime: String? = null
    private var eTime: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleActivity("推销明细")

        // Either extra may be null here, since neither is asserted, and both are passed on to the
        // date parsing and every fragment.
        sTime = intent.getStringExtra("sTime")
        eTime = intent.getStringExtra("eTime")
        var startText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        var endText = formatDate("yyyy-MM-dd HH:mm", parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.view_time_range).text = "$startText 至 $endText"

        // mapOf keeps insertion order, so the tabs appear as 全部, 项目, 商品, matching fragment types
        // 0, 1 and 2.
        mapOf(
            "全部" to CommissionSalesDetailFragment.newInstance(sTime, eTime, 0),
            "项目" to CommissionSalesDetailFragment.newInstance(sTime, eTime, 1),
            "商品" to CommissionSalesDetailFragment.newInstance(sTime, eTime, 2)
        ).withViewPager(
            findViewById<ViewPager2>(R.id.layoutPager),
            findViewById<TabLayout>(R.id.layoutTab),
        )
    }

}
