/*
 * Tests the 收银账单 report: listing settled bills with their totals and payments, filtering by
 * payment method and state, searching by serial number, changing range and store, paging, and one
 * bill's detail with anti-settlement and corrections. bills opens the report through ReportTest's
 * openReport. bill clicks a row and launches the Intent it started. Changes are checked against
 * the server's consumeBills and consumeLines collections and against the app's toasts.
 */
package com.torvivo.www.ui

import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.JsonParser
import com.torvivo.www.tap
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.EditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertFalse
import org.junit.Test

/** 收银账单: the settled bills of a range, and one bill's detail with its corrections. */
class ConsumeBillTest : ReportTest() {

    /**
     * Defaults to the manager's phone; the range and store-switch test logs in with 13800000003.
     */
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
        // With the WeChat filter 14002 drops out and the shown total becomes 380.00.
        waitFor("the WeChat bills") { "账单14002" !in screen.texts }
        screen.shows("微信", "账单14001", "账单14004", "380.00")
        screen.findViewById<View>(R.id.item_filter).performClick()
        choose("反结")
        // The filters combine: the 反结 state on top of WeChat leaves only 14004.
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
        screen.window.decorView.tap("搜索")
        waitFor("the one bill") { "账单14001" !in screen.texts }
        screen.shows("账单14002", "180.00")
        search.setText("99999")
        waitFor { true }
        screen.window.decorView.tap("搜索")
        // With no match the list shows 暂无数据 and the earlier result is cleared.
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
        // A page size of 3 against the four bills: the refreshed first page lacks 14004, and
        // loadMore brings it in.
        screen.pageSize = 3
        val refresh = screen.findViewById<SmartRefreshLayout>(R.id.view_refresh)
        refresh.autoRefresh()
        waitFor("the first page") { "账单14004" !in screen.texts }
        screen.shows("账单14001", "账单14003")
        screen.loadMore()
        screen.shows("账单14001", "账单14004")
    }

    /** Opens a bill of the list as a user taps its row. */
    private fun bill(no: String, list: AnalyseConsumeActivity = bills()): AnalyseConsumeDetailActivity {
        list.shows("账单$no")
        row(list.findViewById(R.id.view_list), "账单$no")!!.performClick()
        // Launches the detail from the Intent the list started.
        return launch(AnalyseConsumeDetailActivity::class.java, list.nextStarted())
    }

    /**
     * The first record whose key field equals id; key defaults to Id, and first throws if none
     * matches.
     */
    private fun stored(collection: String, id: String, key: String = "Id") =
        server.store[collection]!!.first { it[key].asString == id }

    @Test
    fun `a bill opens with its receipts, its lines and the cashier's photo`() {
        val detail = bill("14001")
        detail.shows("14001", "300.00", "260.00", "40.00", "101", "现金", "160.00", "微信", "100.00", "30.00", "日结")
        detail.findViewById<View>(R.id.item_image_cashier).performClick()
        waitFor("the photo preview") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Page 1 of item_page holds the bill's lines.
        detail.findViewById<ViewPager2>(R.id.item_page).currentItem = 1
        detail.shows("(轮) 足疗60分钟 x1.0", "A01 ", "茶水 x2.0", "王经理(M01)")
        close(detail)
        val unpaid = bill("14003")
        unpaid.findViewById<ViewPager2>(R.id.item_page).currentItem = 1
        unpaid.shows("(轮) 精油开背 x1.0")
    }

    @Test
    fun `an unpaid bill's pay button asks what is due and opens the scan payment with it`() {
        val list = bills()
        list.shows("去支付")
        // The pay button inside row 14003.
        row(list.findViewById(R.id.view_list), "账单14003")!!.findViewById<View>(R.id.btn_pay).performClick()
        val pay = list.nextStarted()
        assertEquals(PaymentScanActivity::class.java.name, pay.component?.className)
        assertEquals("s14-3", pay.getStringExtra("settleId"))
        // The order is handed over through pConsume.json in filesDir, with PayAmount 120.0 as the
        // amount due.
        val order = JsonParser.parseString(File(app.filesDir, "pConsume.json").readText()).asJsonObject
        assertEquals(120.0, order["PayAmount"].asDouble, 0.0)
    }

    @Test
    fun `anti-settling a bill reopens its room and the settle screen with the bill's lines`() {
        val detail = bill("14001")
        detail.shows("14001")
        detail.findViewById<View>(R.id.item_anti).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        val settle = detail.nextStarted()
        assertEquals(ConsumeSettleActivity::class.java.name, settle.component?.className)
        // codeList carries the codes of the reopened rooms.
        assertEquals(listOf("101"), settle.getStringArrayListExtra("codeList"))
        assertTrue(stored("consumeBills", "s14-1", "SettleId")["IsAnti"].asBoolean)
        // Room 101 is stored with RoomState 2 after the anti-settlement.
        assertEquals(2, stored("rooms", "101", "RoomCode")["RoomState"].asInt)
        launch(ConsumeSettleActivity::class.java, settle).shows("足疗60分钟", "茶水", "总消费：300.00")
    }

    @Test
    fun `anti-settling a bill whose room is taken asks for a free room and reopens the bill there`() {
        val detail = bill("14002")
        detail.shows("14002")
        detail.findViewById<View>(R.id.item_anti).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the room question") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.layout_room_code) != null }
        val ask = ShadowDialog.getLatestDialog()
        // Until a free room is chosen, the bill is not anti-settled.
        assertFalse(stored("consumeBills", "s14-2", "SettleId")["IsAnti"].asBoolean)
        ask.findViewById<View>(R.id.layout_room_code).performClick()
        choose("101")
        ask.findViewById<View>(R.id.item_ensure).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        val settle = detail.nextStarted()
        assertEquals(listOf("101"), settle.getStringArrayListExtra("codeList"))
        assertTrue(stored("consumeBills", "s14-2", "SettleId")["IsAnti"].asBoolean)
        // The bill is moved to the room that was chosen.
        assertEquals("101", stored("consumeBills", "s14-2", "SettleId")["RoomCode"].asString)
        launch(ConsumeSettleActivity::class.java, settle).shows("推拿90分钟", "总消费：200.00")
    }

    @Test
    fun `a bill's payment method and opener are changed`() {
        val list = bills()
        val detail = bill("14001", list)
        detail.shows("14001")
        // The detail's payment list is handed to changePaymentToCard as a lambda.
        changePaymentToCard(detail) { detail.payWayList }
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "修改支付成功" }
        // The bill's first payment now refers to pt14-card.
        assertEquals("pt14-card", stored("consumeBills", "s14-1", "SettleId")["Payments"].asJsonArray[0].asJsonObject["PaymentId"].asString)
        list.shows("银行卡/微信")
        // The page's totals by method, not a bill row's list of the same id.
        val totals = (list.findViewById<View>(R.id.view_list).parent as ViewGroup).let { page ->
            (0 until page.childCount).map(page::getChildAt).single { it.id == R.id.item_list_payment }
        }
        // Each load asks for the totals afresh and an older answer can land last: pull again, every few seconds, until they show, as a user would.
        var pulled = 0L
        waitFor("the totals by method") {
            // The texts come as name and total pairs. The second operand refreshes at most once
            // every 3000 ms, sets pulled when autoRefresh returns true, and its trailing false
            // means only the map comparison can end the wait. Cash falls from 340.00 by the 160.00
            // moved to card, giving 180.00.
            texts(totals).chunked(2).associate { (name, total) -> name to total } == mapOf("银行卡" to "160.00", "微信" to "180.00", "现金" to "180.00")
                || (System.currentTimeMillis() - pulled > 3000 && refreshLayouts(list.window.decorView).first().autoRefresh()).also { if (it) pulled = System.currentTimeMillis() } && false
        }
        // The detail's filter menu offers 修改开单人; choosing 陈技师(A05) stores CCode A05.
        detail.findViewById<View>(R.id.item_filter).performClick()
        choose("修改开单人")
        choose("陈技师(A05)")
        waitFor("the new opener") { stored("consumeBills", "s14-1", "SettleId")["CCode"].asString == "A05" }
    }

    @Test
    fun `a bill line's technician, clock type, overtime and salesperson are changed`() {
        val detail = bill("14001")
        detail.findViewById<ViewPager2>(R.id.item_page).currentItem = 1
        detail.shows("(轮) 足疗60分钟 x1.0")
        // The line is looked up again before each change instead of being kept; exact = false
        // matches text inside the row, such as the row after its (轮) prefix.
        val line = { row(detail.findViewById(R.id.item_page), "足疗60分钟 x1.0", exact = false)!! }
        line().findViewById<View>(R.id.layout_change_clock).performClick()
        // 点钟 is stored as ClockType 2.
        choose("点钟")
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "修改上钟类型成功" }
        assertEquals(2, stored("consumeLines", "cl14-1")["ClockType"].asInt)
        line().findViewById<View>(R.id.layout_add_work).performClick()
        choose("加班")
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "修改加班状态成功" }
        assertTrue(stored("consumeLines", "cl14-1")["IsAddWork"].asBoolean)
        line().findViewById<View>(R.id.layout_change_sales).performClick()
        choose("陈技师(A05)")
        waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "修改推销员成功" }
        assertEquals("A05", stored("consumeLines", "cl14-1")["SalesCode"].asString)
        line().findViewById<View>(R.id.layout_change_tech).performClick()
        // The technician is chosen by code, and the wait checks only the stored PersonCode, with
        // no toast.
        choose("A02")
        waitFor("the technician") { stored("consumeLines", "cl14-1")["PersonCode"].asString == "A02" }
    }
}
