/*
 * Shows the sold-card commission details for one time range, split into three tabs. Each tab is a
 * CommissionCardDetailFragment that receives the same times and channel but a different card type.
 * The fragments load their data themselves.
 */
package com.torvivo.www.ui

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import com.torvivo.www.R
import com.torvivo.www.ui.base.BaseActionbarActivity
import com.torvivo.www.utils.adapterViewPager
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.parseDate
import com.torvivo.www.utils.withViewPager

class CommissionCardDetailActivity :
    BaseActionbarActivity(R.layout.activity_commission_card_detail) {

    private var timeChannel: Int = 1
    private lateinit var sTime: String
    private lateinit var eTime: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleActivity("售卡明细")

        // Both extras must be present and follow "yyyy-MM-dd HH:mm:ss", or the !! and the parse
        // below fail.
        sTime = intent.getStringExtra("sTime")!!
        eTime = intent.getStringExtra("eTime")!!
        timeChannel = getShp(getMe()).getInt("key_channel", 1)

        val format = "yyyy-MM-dd HH:mm"
        val start = formatDate(format, parseDate("yyyy-MM-dd HH:mm:ss", sTime))
        val end = formatDate(format, parseDate("yyyy-MM-dd HH:mm:ss", eTime))
        findViewById<AppCompatTextView>(R.id.view_time_range).text = "$start 至 $end"

        // Card types 1, 2 and 3 are matched by position to the three tab titles, so any reordering
        // must change both lists together.
        adapterViewPager(
            this, listOf(
            CommissionCardDetailFragment.newInstance(1, sTime, eTime, timeChannel),
            CommissionCardDetailFragment.newInstance(2, sTime, eTime, timeChannel),
            CommissionCardDetailFragment.newInstance(3, sTime, eTime, timeChannel))
        ).withViewPager(
            findViewById(R.id.vp_pager), findViewById(R.id.layout_tab),
            "储值售卡", "权益售卡", "次卡售卡"
        )
    }

}
