package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import org.junit.Assert.assertFalse
import org.junit.Test

/** 收银账单: the settled bills of a range, and one bill's detail with its corrections. */
class ConsumeBillTest : ReportTest() {

    private fun bills(phone: String = "13800000002") = openReport(phone, "收银账单", AnalyseConsumeActivity::class.java)

    @Test
    fun `the bill list shows the day's bills with their totals, discounts and payments`() {
        val screen = bills()
        screen.shows("账单14001", "账单14002", "账单14003", "账单14004", "700.00", "640.00", "60.00", "折扣：30.00", "赠单：10.00", "优惠：20.00",
            "现金", "340.00", "微信", "180.00")
    }

    @Test
    fun `the bill list filters by payment method and by bill state`() {
        val screen = bills()
        screen.shows("账单14002")
        screen.findViewById<View>(R.id.layout_pay_way).performClick()
        choose("微信")
        waitFor("the WeChat bills") { "账单14002" !in screen.texts }
        screen.shows("微信", "账单14001", "账单14004", "380.00")
        screen.findViewById<View>(R.id.item_filter).performClick()
        choose("反结")
        waitFor("the reversed WeChat bill") { "账单14001" !in screen.texts }
        screen.shows("账单14004", "80.00")
    }

    @Test
    fun `the bill list searches by serial number and shows the empty state when nothing matches`() {
        val screen = bills()
        screen.shows("账单14001")
        screen.findViewById<View>(R.id.item_search_type).performClick()
        choose("流水号")
        val search = screen.findViewById<EditText>(R.id.item_search_text)
        search.setText("14002")
        waitFor { true }
        screen.findViewById<View>(R.id.item_search).performClick()
        waitFor("the one bill") { "账单14001" !in screen.texts }
        screen.shows("账单14002", "180.00")
        search.setText("99999")
        waitFor { true }
        screen.findViewById<View>(R.id.item_search).performClick()
        screen.shows("暂无数据")
        assertFalse("账单14002" in screen.texts)
    }

    @Test
    fun `the bill list shows yesterday's bills, and another store's after a store switch`() {
        val screen = bills("13800000003")
        screen.shows("账单14001")
        screen.range("昨天")
        waitFor("yesterday's bill") { "账单14001" !in screen.texts }
        screen.shows("账单14005", "90.00")
        screen.range("今天")
        screen.shows("账单14001")
        screen.switchStore()
        waitFor("the other store's bill") { "账单14001" !in screen.texts }
        screen.shows("二号店", "账单14006", "66.00")
    }

    @Test
    fun `the bill list pages with pull-to-refresh and load-more`() {
        val screen = bills()
        screen.shows("账单14004")
        screen.pageSize = 3
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.view_refresh)
        refresh.autoRefresh()
        waitFor("the first page") { "账单14004" !in screen.texts }
        screen.shows("账单14001", "账单14003")
        // What the list's load-more runs (the layouts carry no footer to drag under Robolectric).
        screen.loadData(true)
        screen.shows("账单14001", "账单14004")
    }
}
