/*
 * Each test opens one member-card report with openReport, passing the logged-in phone, the
 * report's title and the screen class. It then checks the screen's texts against the server's
 * seeded bills, cards and funds. The steps run in a fixed order: a filter or search is applied,
 * its effect is awaited with waitFor, and then it is undone before the next step. pause() sits
 * between repeated taps on the same control. Paging is tried by shrinking pageSize, refreshing and
 * loading more. Store switches and date ranges come last, because they replace the list on screen.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The member-card reports: write-down (冲减) and repayment bills, stored-value cards, member funds. */
class CardBillTest : ReportTest() {

    @Test
    fun `the write-down bills show their stored and payment totals, filter by payment method and search by phone`() {
        val screen = openReport("13800000002", "冲减账单", AnalyseDeductionActivity::class.java)
        screen.shows("CJ14001", "CJ14002", "本金：150.00", "赠金：20.00", "现金", "100.00", "微信", "50.00")
        // item_total_pay is the paid principal: 100.00 in cash plus 50.00 by WeChat gives 150.00.
        assertEquals("150.00", screen.text(R.id.item_total_pay))
        // item_total adds the 20.00 gift to the 150.00 principal, giving 170.00.
        assertEquals("170.00", screen.text(R.id.item_total))
        // The payment-method control opens a chooser. Picking 微信 should leave only the WeChat bill
        // and cut the paid total to 50.00.
        screen.findViewById<View>(R.id.layout_pay_way).performClick()
        choose("微信")
        // Both conditions are awaited together, so the list and the total are checked after the
        // same reload.
        waitFor("the WeChat bills and total") { "CJ14001" !in screen.texts && screen.text(R.id.item_total_pay) == "50.00" }
        screen.shows("CJ14002")
        // Separates the second tap on the payment-method control from the first one.
        pause()
        screen.findViewById<View>(R.id.layout_pay_way).performClick()
        // 全部 lifts the filter, so CJ14001 is back before the search is tried.
        choose("全部")
        screen.shows("CJ14001")
        // The search type is set to phone number before typing, so 13900000016 is matched as a
        // phone and keeps only CJ14002.
        screen.findViewById<View>(R.id.item_search_type).performClick()
        choose("手机号")
        // CJ14001 is named as the bill the phone search should remove.
        screen.search("13900000016", gone = "CJ14001")
        screen.shows("CJ14002")
    }

    @Test
    fun `the write-down bills page, are empty yesterday and show the other store's after a switch`() {
        val screen = openReport("13800000003", "冲减账单", AnalyseDeductionActivity::class.java)
        screen.shows("CJ14001")
        // A page size of 1 spreads the two seeded bills over two pages, so loadMore must add
        // CJ14002 after CJ14001.
        screen.pageSize = 1
        screen.refreshTo(1, "CJ14001", "CJ14002")
        screen.loadMore()
        screen.shows("CJ14001", "CJ14002")
        // No write-downs are seeded for 昨天, so the empty state 暂无数据 is expected.
        screen.range("昨天")
        screen.shows("暂无数据")
        // The store is switched while yesterday is selected. The range is then put back to 今天 so
        // the other store's CJ14003 for 70.00 can show.
        screen.switchStore()
        screen.range("今天")
        screen.shows("二号店", "CJ14003", "70.00")
    }

    @Test
    fun `the repayment bills show their payment totals, filter by payment method, page, search by card and switch store`() {
        val screen = openReport("13800000003", "还款账单", AnalyseRepaymentActivity::class.java)
        screen.shows("HK14001", "HK14002", "还款金额：300.00", "现金", "300.00", "微信", "120.00")
        screen.findViewById<View>(R.id.layout_pay_way).performClick()
        // Choosing 现金 must hide HK14002, the WeChat repayment of 120.00, and keep HK14001, the
        // 300.00 cash one.
        choose("现金")
        waitFor("the cash bills") { "HK14002" !in screen.texts }
        screen.shows("HK14001")
        pause()
        screen.findViewById<View>(R.id.layout_pay_way).performClick()
        choose("全部")
        screen.shows("HK14002")
        // With one bill per page, HK14002 only shows after loadMore reads the second page.
        screen.pageSize = 1
        screen.refreshTo(1, "HK14001", "HK14002")
        screen.loadMore()
        screen.shows("HK14001", "HK14002")
        screen.findViewById<View>(R.id.item_search_type).performClick()
        // The search type becomes member card number, so V14003 is matched as a card and keeps
        // only HK14002.
        choose("会员卡号")
        screen.search("V14003", gone = "HK14001")
        screen.shows("HK14002")
        // The search box is cleared before the store switch, so the other store's list is not
        // narrowed by V14003.
        screen.findViewById<EditText>(R.id.item_search_text).setText("")
        // A condition that always holds, used only for the waiting it does before the switch.
        waitFor { true }
        screen.switchStore()
        screen.shows("二号店", "HK14003")
    }

    /**
     * The 1600dp screen height lets more rows lay out at once, so lower rows exist as RecyclerView
     * children and row() can find them.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    fun `the stored-value cards show their balances, filter silent cards, search and call a member`() {
        val screen = openReport("13800000002", "会员信息", AnalyseMemberInfoActivity::class.java)
        // The 2000.00 total equals 1750.00 plus 250.00, and 3张 is the number of cards listed.
        screen.shows("2000.00", "1750.00", "250.00", "3张", "金卡", "银卡", "沉默45天")
        screen.findViewById<View>(R.id.view_filter).performClick()
        val filter = ShadowDialog.getLatestDialog()
        // A silence threshold of 20 days keeps the card silent for 45 days and drops the one
        // silent for 3, leaving 1张.
        filter.findViewById<EditText>(R.id.view_num).setText("20")
        // Lets 500 ms of wall-clock time pass after typing before the confirm button is tapped.
        val end = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > end }
        filter.findViewById<View>(R.id.view_ensure).performClick()
        waitFor("the silent card") { "沉默3天" !in screen.texts }
        screen.shows("沉默45天", "1张")
        // The call button on the silent member's row starts a dial intent whose tel: URI carries
        // that member's phone.
        row(screen.findViewById(R.id.rv_content), "沉默45天")!!.findViewById<View>(R.id.view_call).performClick()
        val call = screen.nextStarted()
        assertEquals("tel:13900000016", call.data.toString())
        // A name with no match empties the list, and the count drops to 0张.
        screen.findViewById<EditText>(R.id.view_search_text).setText("周先生")
        screen.findViewById<View>(R.id.btn_search).performClick()
        screen.shows("暂无数据", "0张")
    }

    @Test
    @Config(qualifiers = "h1600dp")
    fun `the stored-value cards page and switch store`() {
        val screen = openReport("13800000003", "会员信息", AnalyseMemberInfoActivity::class.java)
        screen.shows("3张")
        // With a page size of 2 and three cards, V14006 only arrives on the second page.
        screen.pageSize = 2
        screen.refreshTo(2, "V14001", "V14003", "V14006")
        screen.loadMore()
        screen.shows("V14001", "V14003", "V14006", exact = false)
        // switchStore is pointed at view_org_name, the store control on this screen.
        screen.switchStore(R.id.view_org_name)
        screen.shows("二号店", "800.00", "1张")
    }

    @Test
    fun `member funds show the recharges and the card spending with their totals`() {
        val screen = openReport("13800000003", "会员资金", AnalyseMemberDetailActivity::class.java)
        // The recharges total 1700.00, that is 1500.00 plus 200.00.
        screen.shows("V14001", "V14002", "1500.00", "200.00", "1700.00")
        // view_consume switches to card spending. There 250.00 plus 40.00 gives 290.00, and V14002
        // from the recharges must be gone.
        screen.findViewById<View>(R.id.view_consume).performClick()
        screen.shows("V14003", "250.00", "40.00", "290.00")
        assertFalse("V14002" in screen.texts)
    }
}
