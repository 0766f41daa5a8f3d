/*
 * Tests the recharge bill report (充值账单) and one bill's detail screen through ReportTest's helpers.
 * bills opens the list from the 经营分析 tab, and bill taps a row whose text holds the bill number to
 * start its detail screen. stored reads a record back from the test server, so corrections made on
 * screen (anti-settle, shared sales credit, a changed payment) are checked in storage, not only in
 * the UI. The list tests cover totals, filters, search, date ranges, paging and switching stores.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.net.model.ReqPaymentCard
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** 充值账单: the recharge and card-sale bills of a range, and one bill's detail with its corrections. */
class RechargeBillTest : ReportTest() {

    /**
     * The default phone's user sees the first store's bills; the paging test passes another phone.
     */
    private fun bills(phone: String = "13800000002") = openReport(phone, "充值账单", AnalyseRechargeActivity::class.java)

    private fun bill(no: String, list: AnalyseRechargeActivity = bills()): AnalyseRechargeDetailActivity {
        // Row texts carry a prefix such as 储值卡充值：, so the bill number is matched as part of a
        // text, not the whole of it.
        list.shows(no, exact = false)
        // `!!` fails the test if no row holds the number once the list has settled.
        row(list.findViewById(R.id.view_list), no, exact = false)!!.performClick()
        return launch(AnalyseRechargeDetailActivity::class.java, list.nextStarted())
    }

    /**
     * `first` throws if no record in the collection has this Id, and `!!` fails if the collection
     * is missing.
     */
    private fun stored(collection: String, id: String) = server.store[collection]!!.first { it["Id"].asString == id }

    @Test
    fun `the recharge list shows the day's normal bills with stored, equity and payment totals`() {
        val screen = bills()
        screen.shows("储值卡充值：CZ14001", "权益卡新开：CZ14002", "储值卡充值：CZ14003", "本金：1300.00", "赠金：200.00", "500.00", "2",
            "现金", "600.00", "微信", "900.00")
        // 1500.00 equals both 1300.00 + 200.00 (principal plus bonus) and 600.00 + 900.00 (cash
        // plus WeChat), the figures checked just above.
        assertEquals("1500.00", screen.text(R.id.item_amount))
        assertEquals("1500.00", screen.text(R.id.item_sales_amount))
        // CZ14004 is stored but must not appear anywhere in the list's texts.
        assertFalse(screen.texts.any { "CZ14004" in it })
    }

    @Test
    fun `the recharge list filters new cards and searches a card number`() {
        val screen = bills()
        screen.shows("储值卡充值：CZ14001")
        screen.findViewById<View>(R.id.item_filter).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_new_card).performClick()
        // With no rows given, choose only submits the option already tapped in the filter dialog.
        choose()
        waitFor("the new cards") { "储值卡充值：CZ14001" !in screen.texts }
        screen.shows("权益卡新开：CZ14002")
        screen.findViewById<View>(R.id.item_filter).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_recharge_all).performClick()
        choose()
        screen.shows("储值卡充值：CZ14001")
        // The search text is a card number, not a bill number; the wait ends once CZ14001 has left
        // the list.
        screen.search("V14003", gone = "储值卡充值：CZ14001")
        screen.shows("储值卡充值：CZ14003")
    }

    @Test
    fun `the recharge list is empty yesterday, pages, and shows the other store's bills after a switch`() {
        val screen = bills("13800000003")
        screen.shows("储值卡充值：CZ14001")
        screen.range("昨天")
        screen.shows("暂无数据")
        screen.range("今天")
        screen.shows("储值卡充值：CZ14003")
        // Setting pageSize and reloading makes the first page hold 2 bills, so CZ14003 only
        // appears after loadMore.
        screen.pageSize = 2
        screen.loadData()
        waitFor("the first page") { "储值卡充值：CZ14003" !in screen.texts }
        screen.loadMore()
        screen.shows("储值卡充值：CZ14001", "储值卡充值：CZ14003")
        // Picks both stores in the picker; afterwards the list shows 二号店's bill CZ14005.
        screen.switchStore()
        screen.shows("二号店", "储值卡充值：CZ14005", "800.00")
    }

    @Test
    fun `an unpaid recharge bill's pay button opens the scan payment with what is due`() {
        val list = bills()
        list.shows("去支付")
        row(list.findViewById(R.id.view_list), "CZ14003", exact = false)!!.findViewById<View>(R.id.btn_pay).performClick()
        val pay = list.nextStarted()
        assertEquals(PaymentScanActivity::class.java.name, pay.component?.className)
        assertEquals(PaymentFrom.memberRecharge.value, pay.getIntExtra("from", 0))
        // The amount due is compared with delta 0.0, so it must be exactly 300.
        assertEquals(300.0, pay.getParcelableExtra<ReqPaymentCard>("pCard")!!.recharge!!, 0.0)
    }

    @Test
    fun `a recharge bill opens with its card, payments, sales, coupons and cashier photo`() {
        val detail = bill("CZ14001")
        detail.shows("CZ14001（储值卡）", "1000.00", "V14001", "刘女士", "金卡", "200.00", "现金", "600.00", "足疗代金券", "2张", "王经理")
        detail.findViewById<View>(R.id.item_image_cashier).performClick()
        waitFor("the photo preview") { ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    @Test
    fun `anti-settling a recharge bill marks it reversed`() {
        val detail = bill("CZ14001")
        detail.shows("CZ14001（储值卡）")
        detail.findViewById<View>(R.id.item_anti).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        detail.shows("已反结CZ14001（储值卡）")
        // The anti-settle is stored as IsAnti on the bill record, beyond the 已反结 prefix shown on
        // screen.
        assertTrue(stored("rechargeBills", "rb14-1")["IsAnti"].asBoolean)
    }

    @Test
    fun `a recharge bill's sales credit is shared with another salesperson`() {
        val detail = bill("CZ14001")
        detail.shows("CZ14001（储值卡）")
        detail.findViewById<View>(R.id.item_filter).performClick()
        choose("业绩分配")
        waitFor("the sales credit") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.view_opt)?.isShown == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.view_opt).performClick()
        pick("李技师")
        // Once 李技师 is added, the dialog shows the split amount 500.00 before it is submitted.
        waitFor("the shared credit") { ShadowDialog.getLatestDialog()?.let { it.isShowing && "500.00" in dialogTexts(it) } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_submit).performClick()
        waitFor("the stored credit") { stored("rechargeDetails", "rb14-1")["RechargeSalesList"] != null }
        val sales = stored("rechargeDetails", "rb14-1")["RechargeSalesList"].asJsonArray.map { it.asJsonObject }
        // The 1000.00 recharge is split evenly: 500 to the manager who sold it and 500 to the
        // added technician.
        assertEquals(listOf("p-mgr" to 500.0, "p-tech" to 500.0), sales.map { it["SalesId"].asString to it["RechargeMoney"].asDouble })
    }

    @Test
    fun `a recharge bill's payment method is changed, and the list's totals follow`() {
        val list = bills()
        val detail = bill("CZ14001", list)
        detail.shows("CZ14001（储值卡）")
        // The lambda reads the detail screen's payment types, and changePaymentToCard waits for
        // them to load before opening the menu.
        changePaymentToCard(detail) { detail.payWayList }
        waitFor("the new method") { stored("rechargeBills", "rb14-1")["Payments"].asJsonArray[0].asJsonObject["Id"].asString == "pt14-card" }
        list.refreshTo(1, "银行卡")
        // After the change, the 600.00 once shown under 现金 is shown under 银行卡, and WeChat stays
        // 900.00.
        waitFor("the totals by method") { texts(list.findViewById(R.id.item_list_payment)) == listOf("银行卡", "600.00", "微信", "900.00") }
    }
}
