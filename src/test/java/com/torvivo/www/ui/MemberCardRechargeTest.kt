/*
 * Tests recharging member cards through MemberCardRechargeActivity: a stored card found by search,
 * an expired equity card renewed from its tab, and a count card bought again. Each case ends with
 * payInCash, which goes to the cashier, pays in cash and reads the result screen. The test then
 * checks the test server's memberCards, cardTrades, tickets and coupons, and the card's trade
 * records.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardEquityFragment
import com.torvivo.www.ui.fragment.CardTicketFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MemberCardRechargeTest : MemberShopTest() {

    /**
     * first throws when no stored card has the id.
     */
    private fun card(id: String) = server.store["memberCards"]!!.first { it["Id"].asString == id }

    /** Goes on to the cashier, pays in cash and returns what the result screen lists. */
    private fun MemberCardRechargeActivity.payInCash(): List<String> {
        // pause lets the app's requests end and its double-tap guard pass before the recharge
        // button is tapped.
        pause()
        findViewById<View>(R.id.btn_card_recharge).performClick()
        // next asserts that the started screen is the cashier before launching it.
        val pay = next(PaymentDetailActivity::class.java)
        payInCash(pay)
        // The result screen's rows list the amount paid and the method.
        val rows = pay.next(PaymentResultActivity::class.java).findViewById<RecyclerView>(R.id.rv_content)
        waitFor("the result's payments") { texts(rows).isNotEmpty() }
        return texts(rows)
    }

    @Test
    fun `a stored card found by search is recharged with a custom amount and its bonus, not below the minimum`() {
        val search = openMemberSearch()
        search.search("13900010001").row("NO：100101").findViewById<View>(R.id.btn_recharge).performClick()
        val recharge = search.next(MemberCardRechargeActivity::class.java)
        waitFor("the schemes") { "自定义充值" in texts(recharge.findViewById(R.id.list_recharge_scheme)) }
        recharge.findViewById<EditText>(R.id.edit_recharge_amount).setText("300")
        recharge.findViewById<View>(R.id.btn_card_recharge).performClick()
        // 300 is below the scheme's minimum of 500.00, so the button is refused with a toast.
        assertEquals("充值金额不能小于500.00", ShadowToast.getTextOfLatestToast())
        // The bonus rules load apart from the schemes: the amount is typed again until they are in.
        waitFor("the bonus") {
            // Typing inside the wait retypes the amount on each try, so the bonus is worked out
            // once its rules have loaded.
            recharge.findViewById<EditText>(R.id.edit_recharge_amount).setText("1000")
            recharge.findViewById<EditText>(R.id.edit_donate_amount).text.toString() == "100.0"
        }
        assertEquals(listOf("1000.00元", "现金"), recharge.payInCash())
        // Worked numbers: 1000 paid plus a 100 bonus gives a balance of 1700, with 1500 real and
        // 200 bonus, so the card held 600, with 500 real and 100 bonus, before.
        assertEquals(listOf(1700.0, 1500.0, 200.0), listOf("Balance", "RealityBalance", "DonateBalance").map { card("c10-1")[it].asDouble })
        val trade = server.store["cardTrades"]!!.last()
        // ChangeBalance 1100.0 is the amount paid plus the bonus.
        assertEquals(listOf("c10-1", "2", "1100.0"), listOf("CardId", "CardOptType", "ChangeBalance").map { trade[it].asString })
    }

    @Test
    fun `an expired equity card is renewed from its page for a year from today`() {
        val view = openTab<CardEquityFragment>("权益卡", "13900010003")
        // Both the card number and its current expiry must show before 充值 is tapped.
        waitFor("the expired card") { "No：100303" in texts(view) && "2026-06-30" in texts(view) }
        view.clickText("充值")
        val recharge = (view.context as MemberManagerActivity).next(MemberCardRechargeActivity::class.java)
        waitFor("the renewal and its coupons") {
            recharge.findViewById<TextView>(R.id.text_scheme_info).text == "权益延期：12个月" && "赠券：2张" in texts(recharge.window.decorView)
        }
        recharge.payInCash()
        // The card's accumulated recharge is exactly 999, the amount the renewal's record shows.
        assertEquals(999.0, card("c10-6")["AccRechargeAmount"].asDouble, 0.0)
        // The renewal is in the card's records, and its gift coupons are the member's.
        val records = view.openTradeRecords().findViewById<View>(R.id.rv_content)
        waitFor("the renewal's record") { texts(records).containsAll(listOf("充值", "+999.00", "权益延期：12")) }
        // Two coupons named 足疗体验券 for member m10-3, matching the 赠券：2张 shown before paying.
        assertEquals(2, server.store["memberCoupons"]!!.count { it["UserId"]?.asString == "m10-3" && it["Name"]?.asString == "足疗体验券" })
        val renewed = openTab<CardEquityFragment>("权益卡", "13900010003")
        // The tab is opened again to read the new expiry, twelve months on from the date the test
        // runs.
        waitFor("the new expiry") { java.time.LocalDate.now().plusMonths(12).toString() in texts(renewed) }
    }

    @Test
    fun `a count card is bought again from the count card page`() {
        val view = openTab<CardTicketFragment>("次卡")
        waitFor("the count card") { "足疗十次卡" in texts(view) }
        view.clickText("充值")
        val recharge = (view.context as MemberManagerActivity).next(MemberCardRechargeActivity::class.java)
        waitFor("the ticket items") { "总次数：10次" in texts(recharge.window.decorView) }
        recharge.payInCash()
        val pack = server.store["ticketCards"]!!.last()
        // The pack bought belongs to the member, with the count card type and the price 880.
        assertEquals(listOf("m10-1", "tt10-1", "880.0"), listOf("UserId", "CardTypeId", "Price").map { pack[it].asString })
        // Ten tickets point to the pack by its id, matching 总次数：10次.
        assertEquals(10, server.store["tickets"]!!.count { it["PackId"] == pack["Id"] })
        val records = view.openTradeRecords().findViewById<View>(R.id.rv_content)
        waitFor("the purchase's record") { texts(records).containsAll(listOf("充值", "+880.00", "10次")) }
    }
}
