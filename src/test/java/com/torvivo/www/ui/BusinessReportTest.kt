/*
 * Checks the figures of the 营业概况 reports against the test server's data: the daily report with its
 * range switches and chart, the item sales totals per kind, and the operation records by tab. Each
 * test opens one report as manager 13800000002 through openReport and compares the texts on
 * screen. A change to number formatting, such as the ¥ and ￥ signs or the decimals, therefore
 * fails these assertions.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.github.mikephil.charting.charts.LineChart
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** 营业概况: the daily report, the item sales and the operation records. */
class BusinessReportTest : ReportTest() {

    /** The figure the daily report shows under the label. */
    private fun Activity.figure(label: String) =
        row(findViewById(R.id.analyse_detail_type_info_rv), label)!!.findViewById<TextView>(R.id.analyse_detail_type_info_value).text.toString()

    @Test
    fun `the daily report sums payments, clocks and card money, averages a range from its sums, and charts the last days' turnover or the tapped figure`() {
        val screen = openReport("13800000002", "营业日报", AnalyseStatisticsActivity::class.java)
        screen.shows("合计：¥520.00", "现金", "￥340.00", "合计：8.0", "营业额", "700.00", "净营业额", "640.00", "近7日 营业额（元）")
        assertEquals("￥1850.00", screen.text(R.id.analyse_detail_card_amount))
        // The turnover chart has three entries for this data, even though its caption says seven
        // days.
        assertEquals(3, screen.findViewById<LineChart>(R.id.analyse_detail_chart).data.entryCount)
        // Tapping a figure's title switches the chart and its caption to that figure, here 总钟数
        // with a peak of 10.
        row(screen.findViewById(R.id.analyse_detail_type_info_rv), "总钟数")!!.findViewById<View>(R.id.analyse_detail_type_info_title).performClick()
        assertEquals("近7日 总钟数（个）", screen.text(R.id.analyse_detail_tips))
        assertEquals(10f, screen.findViewById<LineChart>(R.id.analyse_detail_chart).data.yMax)
        // The second type changes the total to ¥460.00 and lists 储值卡.
        screen.findViewById<View>(R.id.analyse_detail_type_2).performClick()
        screen.shows("合计：¥460.00", "储值卡")
        screen.range("昨天")
        // Yesterday's payment total is ¥0.00 while its turnover is 500.00, so the two are not
        // taken from each other.
        screen.shows("合计：¥0.00", "营业额", "500.00")
        screen.range("上月")
        screen.shows("营业额", "900.00", "总钟数", "18.00")
        // The range's averages are read from the same rows as its sums, each with two decimals.
        assertEquals("30.00", screen.figure("人均消费"))
        assertEquals("3.00", screen.figure("平均点"))
    }

    @Test
    fun `the item sales total the main items, extras and goods, each type foldable`() {
        val screen = openReport("13800000002", "项目统计", AnalyseStatisticsProjActivity::class.java)
        screen.shows("足疗", "按摩", "足疗60分钟", "刮痧", "茶水")
        assertEquals("6.0", screen.text(R.id.statistics_sell_main_count))
        assertEquals("1258.00", screen.text(R.id.statistics_sell_main_price))
        assertEquals("1208.00", screen.text(R.id.statistics_sell_main_price_dis))
        assertEquals("1.0", screen.text(R.id.statistics_sell_ext_count))
        assertEquals("4.0", screen.text(R.id.statistics_sell_goods_count))
        screen.findViewById<View>(R.id.statistics_sell_fold_1).performClick()
        // Folding the main items' section hides its list.
        assertFalse(screen.findViewById<RecyclerView>(R.id.statistics_sell_rv_1).isShown)
    }

    @Test
    fun `the operation records list each kind of operation`() {
        val screen = openReport("13800000002", "运营监管", MonitorActivity::class.java)
        screen.shows("反结账 账单14004", "反结账 账单13998", "2")
        // The pager's second page shows the 退单 records instead of 反结账.
        screen.findViewById<ViewPager2>(R.id.monitor_vp).currentItem = 1
        screen.shows("退单 茶水x1", "1")
    }
}
