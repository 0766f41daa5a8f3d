/*
 * Tests the walk-in and member cashier behind the consume settle screen. The walk-in cases cover
 * cash, split and short payments, a partial settle, a favourable amount, a discount scheme and
 * hand-card deposits. The member cases combine count cards, coupons and points with the card
 * balance, verified by password or SMS code. bill901 and bill210 open a room's settle screen and
 * wait for its total; cashier presses the walk-in settle and waits for the methods, while
 * memberCashier goes through the member search instead. Each test then checks the server's consume
 * lines, payment records, rooms, member cards, coupons and tickets.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PaymentDetailTest : CashierTest() {

    /** The walk-in cashier of the settle screen's bill, once its payment methods are listed. */
    private fun cashier(settle: ConsumeSettleActivity = bill901(), choose: ConsumeSettleActivity.() -> Unit = {}): PaymentDetailActivity {
        settle.choose()
        settle.click(R.id.btn_individual_settle)
        val pay = settle.follow<PaymentDetailActivity>()
        waitFor("the payment methods") { pay.shows("现金") }
        return pay
    }

    /** The settle screen of room 901's bill, once its lines are in. */
    private fun bill901(home: Activity = logIn("13800000002")) = openSettle("901", home = home).also { settle -> waitFor("the lines") { settle.shows("总消费：206.00") } }

    /** The settle screen of room 210's bill: its 推拿 is not clocked up yet, so the cashier is asked first. */
    private fun bill210() = openSettle("210").also { settle ->
        waitFor("the question") { "有未上钟的项目，是否提前结账" in dialogTexts() }
        // Answering yes settles the bill early even though its 推拿 line is not clocked up.
        confirmDialog()
        waitFor("the lines") { settle.shows("总消费：286.00") }
    }

    /**
     * Turns the payment records into name-to-amount pairs in store order, and gives an empty list
     * when none were stored.
     */
    private fun payments() = server.store["paymentRecords"].orEmpty().map { it["PaymentName"].asString to it["Pay"].asDouble }

    @Test
    fun `paying a walk-in bill in cash settles its lines, frees the room, records the payment and shows the result`() {
        val home = logIn("13800000002")
        row(home.findViewById(R.id.home_manager_fun_rv), "房间").performClick()
        val board = home.follow<RoomManagerActivity>()
        // Reads the board again on every call, and runCatching turns a missing 901 row into an
        // empty list so the waits can keep retrying.
        fun state901() = runCatching { texts(rowWith(board.findViewById(R.id.room_manager_rv), "901")) }.getOrDefault(emptyList())
        waitFor("room 901 on the board") { "休息中" in state901() }
        // The board's socket must be open and have sent a request before paying, since the last
        // step expects the room's change to reach the open board.
        waitFor("the board's socket") { server.openSockets > 0 && server.received.any { it["Request"]?.isJsonObject == true } }
        val pay = cashier(bill901(home))
        // The amount due is the whole 206.00.
        assertTrue(pay.shows("应收：206.00"))
        // The room's bill names no hand card: no deposit is taken in.
        assertTrue(texts(pay.window.decorView).none { it.startsWith("已收押金") })
        pay.pay("现金")
        // Choosing cash with no amount fills in the whole 206.00.
        waitFor("the cash amount") { pay.shows("实付：206.00") }
        // At a user's pace: the board redraws at most twice a second, and a change within half a
        // second of its last redraw waits for the next one (RoomRepository).
        Thread.sleep(600)
        pay.click(R.id.btn_pay)
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean && line("c9-2")["IsSettle"].asBoolean }
        // State 5 is what the board then shows as 脏房, while an unsettled room stays at 2, as the
        // tests below check.
        assertEquals(5, server.store["rooms"]!!.first { it["RoomCode"].asString == "901" }["RoomState"].asInt)
        assertEquals(listOf("现金" to 206.0), payments())
        val result = pay.follow<PaymentResultActivity>()
        waitFor("the result") { result.shows("206.00元") }
        // The result screen names the walk-in checkout and the cash method.
        assertTrue(result.shows("散客结账") && result.shows("现金"))
        // The open board shows the room's new state without a restart.
        waitFor("room 901 dirty on the board") { "脏房" in state901() }
    }

    @Test
    fun `a bill split over cash and WeChat records each method's share`() {
        val pay = cashier()
        // 100.00 in cash leaves 206 − 100 = 106.00, which the next method picks up in full when it
        // is chosen without an amount.
        pay.pay("现金", "100")
        pay.pay("微信")
        waitFor("the amounts") { pay.shows("106.00") && pay.shows("实付：206.00") }
        pay.click(R.id.btn_pay)
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        // The records follow the order in which the methods were added.
        assertEquals(listOf("现金" to 100.0, "微信" to 106.0), payments())
    }

    @Test
    fun `paying less than the bill is refused and nothing is settled`() {
        val pay = cashier()
        pay.pay("现金", "100")
        pay.click(R.id.btn_pay)
        // The toast names the shortfall, 206.00 − 100.00 = 106.00.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "支付金额不足，还差106.00元" }
        assertFalse(line("c9-1")["IsSettle"].asBoolean)
        assertTrue(server.store["paymentRecords"].isNullOrEmpty())
        // Nothing is stored, and the room keeps state 2.
        assertEquals(2, server.store["rooms"]!!.first { it["RoomCode"].asString == "901" }["RoomState"].asInt)
    }

    @Test
    fun `partial settle pays only the chosen line and leaves the room open`() {
        val pay = cashier {
            click(R.id.btn_partial_settle)
            // Only the 可乐 line is selected, at 38.00.
            tap(row(findViewById(R.id.rv_content), "可乐"))
            waitFor("the selection") { shows("已选1") && shows("已选消费：38.00") }
        }
        waitFor("the chosen line") { pay.shows("应收：38.00") }
        pay.pay("现金")
        pay.click(R.id.btn_pay)
        waitFor("the settlement") { line("c9-2")["IsSettle"].asBoolean }
        // Line c9-1 stays open and the room keeps state 2, because only the chosen line was paid.
        assertFalse(line("c9-1")["IsSettle"].asBoolean)
        assertEquals(2, server.store["rooms"]!!.first { it["RoomCode"].asString == "901" }["RoomState"].asInt)
    }

    @Test
    fun `a favourable amount lowers what is due and is recorded as such`() {
        val pay = cashier()
        pay.click(R.id.layout_favorable)
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<EditText>(R.id.edit_favorable_amount).setText("6")
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        // 206.00 − 6.00 leaves 200.00 due.
        waitFor("the new amount due") { pay.shows("应收：200.00") && pay.shows("优惠：6.00") }
        pay.pay("现金")
        pay.click(R.id.btn_pay)
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        // The favourable amount is stored as its own payment record, ahead of the cash.
        assertEquals(listOf("优惠" to 6.0, "现金" to 200.0), payments())
    }

    @Test
    fun `a discount scheme reprices the bill's discountable lines`() {
        val pay = cashier(bill210())
        // Keeps the first methods list object so the test can later tell that the bill's reload
        // replaced it.
        val methods = pay.dataList.first()
        pay.click(R.id.layout_disc_scheme)
        val picker = dialogWith(R.id.dialog_base_submit)
        // The schemes load after the picker opens, so the row lookup is retried until it stops
        // throwing.
        waitFor("the schemes") { runCatching { row(picker.window!!.decorView, "员工九折") }.isSuccess }
        tap(row(picker.window!!.decorView, "员工九折"))
        tap(picker.findViewById(R.id.dialog_base_submit))
        // 员工九折 on room 210's 286.00 gives 286 × 0.9 = 257.40, a discount of 28.60.
        waitFor("the repriced bill") { pay.shows("应收：257.40") && pay.shows("折扣：28.60") && pay.shows("员工九折") }
        // The bill's reload lists the payment methods afresh.
        waitFor("the methods reloaded") { pay.dataList.firstOrNull()?.let { it !== methods } == true && pay.shows("现金") }
        pay.pay("现金")
        pay.click(R.id.btn_pay)
        waitFor("the settlement") { line("c8-1")["IsSettle"].asBoolean && line("c8-2")["IsSettle"].asBoolean }
        // A single cash record is stored, at 257.40.
        assertEquals(listOf("现金" to 257.4), payments())
    }

    @Test
    fun `the hand cards' deposits, one paid as its card opened, are deducted at the checkout`() {
        // The hand-plate store: 305 (its earlier guest's deposit settled) opens on a cash deposit and orders 茶水 for room 1302, then goes into 1301, whose bill is 301's.
        val hand = handBoard()
        openOnDeposit(hand, "305")
        val card = detail("305", hand)
        card.menu("新增消费")
        // The add screen is launched from the intent that the card's menu started.
        val add = launch(ConsumeAddActivity::class.java, card.nextStarted())
        waitFor("the store's items") { add.shows("茶水") }
        tap(row(add.window.decorView, "茶水").findViewById(R.id.item_ext_add))
        // The item picker's submit confirms one 茶水 for the cart.
        tap(dialogWith(R.id.picker_item_submit).findViewById(R.id.picker_item_submit))
        waitFor("the cart") { add.shows("合计1件商品") }
        add.click(R.id.consume_submit)
        val order = dialogWith(R.id.dialog_hand_room_code)
        tap(order.findViewById(R.id.dialog_hand_room_code))
        // The room list opens as a new dialog above the order dialog, so the wait holds until the
        // top dialog differs from it and lists 1302.
        waitFor("the rooms") { ShadowDialog.getLatestDialog() !== order && "1302" in dialogTexts() }
        tap(rowWith(ShadowDialog.getLatestDialog().window!!.decorView, "1302"))
        tap(order.findViewById(R.id.dialog_submit))
        waitFor("the order stored") { server.store["consumeLines"]!!.any { it["HandCardCode"]?.asString == "305" } }
        card.menu("手牌进房")
        pickRoom("1301")
        // RoomCode can be JSON null before the card enters a room, so takeIf skips it instead of
        // failing in asString.
        waitFor("the card in the room") { handCard("305")["RoomCode"]?.takeIf { !it.isJsonNull }?.asString == "1301" }
        // The settle is opened under another login, 13800000013, for room 1301.
        val settle = openSettle("1301", phone = "13800000013").also { settle ->
            // 305's 茶水 is not clocked up.
            waitFor("the question") { "有未上钟的项目，是否提前结账" in dialogTexts() }
            confirmDialog()
            // Room 1301's lines total 258.00.
            waitFor("the lines") { settle.shows("总消费：258.00") }
        }
        val pay = cashier(settle)
        // The collected deposits total 100.0, and all of it is deducted.
        waitFor("the deposits") { pay.shows("已收押金：100.0") && pay.shows("(押金全部抵扣)") }
        pay.pay("现金")
        // The cash covers what the deposits leave: 258 − 100.
        waitFor("the cash amount") { pay.shows("158.00") && pay.shows("实付：258.00") }
        pay.click(R.id.btn_pay)
        // last picks a card's newest deposit record, since 305 also holds the settled one from its
        // earlier guest.
        fun deposit(code: String) = server.store["handDeposits"]!!.last { it["HandCardCode"]?.asString == code }
        // PayState 2 on both cards' newest deposits shows both were deducted at this checkout.
        waitFor("the deposits deducted") { listOf("301", "305").all { deposit(it)["PayState"].asInt == 2 } }
        assertEquals(50.0, deposit("305")["DeductionAmount"].asDouble, 0.0)
    }

    /** Member settle: the member screen opens in its settle mode; the member found there by phone and the card picked in its picker open the member cashier. */
    private fun memberCashier(settle: ConsumeSettleActivity = bill901(), phone: String = "13900090001", cardNo: String = "900101"): PaymentDetailActivity {
        // The member settle button opens the member screen in its settle mode, which its 会员结账
        // title shows.
        settle.click(R.id.btn_member_settle)
        val members = settle.follow<MemberCardActivity>()
        assertTrue(members.shows("会员结账"))
        members.type(R.id.edit_condition, phone)
        members.click(R.id.layout_search)
        // The search opens a dialog list of the member's cards, and a card is picked by tapping
        // its row's background image.
        val picked = dialogWith(com.saas.xyu.R.id.simple_rv_vertical).findViewById<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical)
        tap(row(picked, "NO：$cardNo").findViewById(R.id.image_bg))
        val pay = settle.follow<PaymentDetailActivity>()
        waitFor("the member's card") { pay.shows("会员结账") && pay.shows("NO：$cardNo") && pay.shows("现金") }
        return pay
    }

    /**
     * Returns card c9m-1's balance; this is the card the default 900101 pays from.
     */
    private fun card() = server.store["memberCards"]!!.first { it["Id"].asString == "c9m-1" }["Balance"].asDouble
    /** The states of the member's coupon and count-card ticket: 1 unused, 2 used. */
    private fun spent() = listOf(server.store["memberCoupons"]!!.first { it["Id"].asString == "cp9-1" }["State"].asInt,
        server.store["tickets"]!!.first { it["Id"].asString == "tk9-1" }["CardState"].asInt)

    @Test
    fun `the member's ticket and coupon are matched to the lines, the card pays the rest after the password, a wrong one refused`() {
        val pay = memberCashier()
        // 206.00 less the matched ticket's 168.00 and the coupon's 20.00 leaves 18.00, which is
        // also filled in as the amount to pay.
        waitFor("the matched ticket and coupon") { pay.shows("应收：18.00") && pay.shows("次卡：168.00") && pay.shows("优惠券：20.00") }
        assertEquals("18.00", pay.findViewById<EditText>(R.id.edit_pos_payment_amount).text.toString())
        pay.click(R.id.btn_pay)
        val verify = dialogWith(R.id.edit_password)
        verify.findViewById<EditText>(R.id.edit_password).setText("123")
        tap(verify.findViewById(R.id.btn_ensure))
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        // The refused password leaves the lines unsettled.
        assertFalse(line("c9-1")["IsSettle"].asBoolean)
        verify.findViewById<EditText>(R.id.edit_password).setText("666666")
        tap(verify.findViewById(R.id.btn_ensure))
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean && line("c9-2")["IsSettle"].asBoolean }
        // 500 − 18 leaves 482 on the card.
        assertEquals(482.0, card(), 0.0)
        // The three records are compared as a set, so their order does not matter.
        assertEquals(setOf("会员卡" to 18.0, "优惠券" to 20.0, "次卡" to 168.0), payments().toSet())
        // The coupon and the ticket both move to state 2, used.
        assertEquals(listOf(2, 2), spent())
    }

    @Test
    fun `on the coupon screen the member pays without coupons, and the card pays the whole bill after an SMS code`() {
        val pay = memberCashier()
        waitFor("the matched coupons") { pay.shows("应收：18.00") }
        pay.click(R.id.layout_pos_coupon)
        val match = pay.follow<ConsumeSettleVoMatchActivity>()
        waitFor("the lines' coupons") { match.shows("次卡：足疗次卡") && match.shows("优惠券：代金券¥20.00") }
        // 不使用 followed by confirm drops every match, so the card must pay the full 206.00.
        match.click(R.id.btn_not_user)
        match.click(R.id.btn_ensure)
        waitFor("the bill without coupons") { pay.shows("应收：206.00") && pay.shows("次卡：0.00") }
        assertEquals("206.00", pay.findViewById<EditText>(R.id.edit_pos_payment_amount).text.toString())
        pay.click(R.id.btn_pay)
        val verify = dialogWith(R.id.edit_sms_code)
        tap(verify.findViewById(R.id.tab_sms_code))
        tap(verify.findViewById(R.id.btn_sms_code))
        // The app takes the code as sent once its countdown starts.
        waitFor("the code") { server.smsCodes["13900090001"] != null && verify.findViewById<TextView>(R.id.btn_sms_code).text.endsWith("s后重发") }
        verify.findViewById<EditText>(R.id.edit_sms_code).setText(server.smsCodes["13900090001"])
        tap(verify.findViewById(R.id.btn_ensure))
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        // 500 − 206 leaves 294, and the coupon and ticket both stay at 1, unused.
        assertEquals(294.0, card(), 0.0)
        assertEquals(listOf("会员卡" to 206.0), payments())
        assertEquals(listOf(1, 1), spent())
    }

    @Test
    fun `the member pays part of the bill in points, which come off the card, and the card's recharge opens from here`() {
        val pay = memberCashier()
        waitFor("the matched coupons") { pay.shows("应收：18.00") }
        pay.click(R.id.text_recharge)
        // The recharge link only starts the recharge activity, and the test carries on at the
        // cashier.
        assertEquals(MemberCardRechargeActivity::class.java.name, pay.nextStarted().component?.className)
        pay.click(R.id.layout_member_integral)
        val points = dialogWith(R.id.edit_dec_amount)
        // The points dialog offers at most 20 of deduction.
        assertTrue(dialogTexts(points).contains("可抵扣金额：20"))
        points.findViewById<EditText>(R.id.edit_dec_amount).setText("5")
        tap(points.findViewById(com.saas.xyu.R.id.btn_ensure))
        // 5 paid in points brings 18.00 down to 13.00.
        waitFor("the points' share") { pay.shows("应收：13.00") && pay.shows("积分：5.0") }
        pay.click(R.id.btn_pay)
        val verify = dialogWith(R.id.edit_password)
        verify.findViewById<EditText>(R.id.edit_password).setText("666666")
        tap(verify.findViewById(R.id.btn_ensure))
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        val card = server.store["memberCards"]!!.first { it["Id"].asString == "c9m-1" }
        // 500 − 13 leaves 487 on the card, and its points end at 150.
        assertEquals(487.0, card["Balance"].asDouble, 0.0)
        assertEquals(150, card["Integral"].asInt)
        // The result screen shows the card's points after the settle.
        val result = pay.follow<PaymentResultActivity>()
        // The result screen shows the card number and the points left after the settle.
        waitFor("the result") { result.shows("NO：900101") && result.shows("150分") }
    }

    @Test
    fun `a member's own count cards and coupons are matched to a room's lines, a coupon chosen instead, and the card pays the rest after the member's password`() {
        val pay = memberCashier(bill210(), "13900010001", "100101")
        // The member's count cards cover all of room 210's 286.00, so 0.00 is due.
        waitFor("the count cards") { pay.shows("次卡：286.00") && pay.shows("应收：0.00") }
        pay.click(R.id.layout_pos_coupon)
        val match = pay.follow<ConsumeSettleVoMatchActivity>()
        waitFor("the lines' count cards") { match.shows("次卡：足疗十次卡") && match.shows("次卡：推拿五次卡") }
        // Tapping the 推拿 line opens that line's coupons and count cards.
        tap(row(match.findViewById(R.id.rv_consume), "推拿x1.0"))
        val favs = dialogWith(R.id.rv_coupon)
        waitFor("the line's coupons and count cards") { dialogTexts(favs).containsAll(listOf("代金券", "抵扣¥50.00", "推拿五次卡")) }
        tap(row(favs.findViewById(R.id.rv_coupon), "代金券"))
        // 286.00 − 128.00 leaves the 推拿 line at 158.00, and the 50.00 coupon brings it to 108.00.
        waitFor("the coupon on the line") { match.shows("优惠券：代金券¥50.00") && match.shows("应付¥108.00") }
        // Going back closes the coupon dialog and leaves the match screen open.
        favs.onBackPressed()
        match.click(R.id.btn_ensure)
        // Only the 足疗 line stays on its count card, at 128.00.
        waitFor("the bill") { pay.shows("应收：108.00") && pay.shows("次卡：128.00") && pay.shows("优惠券：50.00") }
        assertEquals("108.00", pay.findViewById<EditText>(R.id.edit_pos_payment_amount).text.toString())
        pay.click(R.id.btn_pay)
        val verify = dialogWith(R.id.edit_password)
        verify.findViewById<EditText>(R.id.edit_password).setText("123456")
        tap(verify.findViewById(R.id.btn_ensure))
        waitFor("the settlement") { line("c8-1")["IsSettle"].asBoolean && line("c8-2")["IsSettle"].asBoolean }
        // The 108.00 due comes off card c10-1, which is left with 492.00.
        assertEquals(492.0, server.store["memberCards"]!!.first { it["Id"].asString == "c10-1" }["Balance"].asDouble, 0.0)
        assertEquals(2, server.store["memberCoupons"]!!.first { it["Id"].asString == "mc10-1" }["State"].asInt)
        // One use of 足疗十次卡 is spent; 推拿五次卡 keeps its own.
        val tickets = server.store["tickets"]!!.groupBy({ it["PackId"].asString }, { it["CardState"].asInt })
        assertEquals(listOf(listOf(1, 2, 3), listOf(1)), listOf(tickets["tk10-1"]!!.sorted(), tickets["tk10-2"]))
    }
}
