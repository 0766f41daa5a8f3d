/*
 * Opens each ranking report by a login and its menu title, then checks the rows and the totals
 * shown beneath them against the seeded data. Some tests then narrow the view, by picking a post
 * from a dialog, by switching to the equity-card tab or by switching store, and check that rows
 * drop out and the totals are worked out again. The salary test takes the intent started by a
 * row's click and launches the detail screen from it.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config

/** The rankings (主项, 附项, 推销, 售卡, 清房) and the technicians' salaries. */
@Config(qualifiers = "h1600dp")
class PerformanceRankTest : ReportTest() {

    @Test
    fun `the main-clock ranking totals the technicians' clocks and filters by post`() {
        val screen = openReport("13800000002", "主项排名", AnalysePerformanceClockActivity::class.java)
        screen.shows("A01 李技师", "A02 周技师", "A05 陈技师", "总6.0", "轮3.0", "提成240.00")
        // 12.00 is the total over every technician, not one row's 6.0; 490.00 likewise totals
        // every row's commission.
        assertEquals("12.00", screen.text(R.id.rank_clock_total_count))
        assertEquals("490.00", screen.text(R.id.rank_clock_total_earn))
        // The post button answers once the post list is in.
        waitFor("the post list") { screen.findViewById<View>(R.id.rank_clock_channel).hasOnClickListeners() }
        screen.findViewById<View>(R.id.rank_clock_channel).performClick()
        pick("按摩技师")
        // The wait ends only when an unfiltered row has vanished, so the total below is read from
        // the filtered list. It is then 2.00, the chosen post's clocks alone.
        waitFor("the post's clocks") { "A01 李技师" !in screen.texts }
        screen.shows("A05 陈技师", "按摩技师钟数合计")
        assertEquals("2.00", screen.text(R.id.rank_clock_total_count))
    }

    @Test
    fun `the extra-clock ranking shows the extra clocks`() {
        val screen = openReport("13800000002", "附项排名", AnalysePerformanceClockActivity::class.java)
        screen.shows("A01 李技师", "总1.5")
        // The extra-clock ranking shows 1.50 where the main-clock ranking showed 12.00, so each
        // report reads its own kind of clock.
        assertEquals("1.50", screen.text(R.id.rank_clock_total_count))
        assertEquals("30.00", screen.text(R.id.rank_clock_total_earn))
    }

    @Test
    fun `the sales ranking totals items, goods and commission`() {
        val screen = openReport("13800000002", "推销排名", AnalysePerformanceSalesActivity::class.java)
        screen.shows("项目：300.00", "项目：200.00", "提成：24.00")
        assertEquals("500.00", screen.text(R.id.item_proj_total))
        assertEquals("100.00", screen.text(R.id.item_shop_total))
        assertEquals("44.00", screen.text(R.id.item_post_total))
    }

    @Test
    fun `the card-sale ranking totals each kind of card`() {
        val screen = openReport("13800000002", "售卡排名", AnalysePerformanceCardActivity::class.java)
        screen.shows("M01 王经理", "B01 赵店长", "售卡：1700.00")
        // 2000.00 covers every kind of card. After the equity tab, only that kind's 500.00
        // remains.
        assertEquals("2000.00", screen.text(R.id.view_performance_total))
        assertEquals("40.00", screen.text(R.id.view_post_total))
        screen.findViewById<View>(R.id.text_equity).performClick()
        waitFor("the equity cards") { "B01 赵店长" !in screen.texts }
        screen.shows("售卡：500.00")
        assertEquals("500.00", screen.text(R.id.view_performance_total))
    }

    @Test
    fun `the cleaning ranking totals the rooms cleaned, and is empty in the other store`() {
        val screen = openReport("13800000003", "清房排名", AnalysePerformanceCleanActivity::class.java)
        screen.shows("A01 李技师", "清房次数：4次", "清房次数：3次")
        // The total counts the times cleaned across all rows: 4 + 3 = 7.
        assertEquals("7", screen.text(R.id.view_clean_count))
        assertEquals("35.00", screen.text(R.id.view_post_total))
        screen.switchStore()
        // The other store has no rows, so the list shows its empty text and the count falls back
        // to 0.
        screen.shows("二号店", "暂无数据")
        assertEquals("0", screen.text(R.id.view_clean_count))
    }

    @Test
    fun `the salary list totals the commissions and opens one technician's statement`() {
        val screen = openReport("13800000003", "技师薪资", SalaryListActivity::class.java)
        screen.shows("500.00")
        screen.shows("A01 李技师", "足疗技师", "提成合计：300.00")
        row(screen.findViewById(R.id.salary_rv), "A01 李技师")!!.performClick()
        // nextStarted only returns the intent. launch then builds the statement screen from that
        // same intent, so it gets whatever extras the row put in.
        val statement = screen.nextStarted()
        assertEquals(AnalysePerformanceSalaryDetailActivity::class.java.name, statement.component?.className)
        val detail = launch(AnalysePerformanceSalaryDetailActivity::class.java, statement)
        detail.shows("提成合计：300.00", "主项 轮3.0 点2.0 加0.0 C0.0 M0.0", "附项 轮0.0 点0.0 加1.0 C0.0 M0.0")
    }
}
