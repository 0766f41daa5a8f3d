/*
 * Drives the older cashier screens against the test server. These are the checkout list opened
 * with a room list, the pre-pay screen with its methods and discount schemes, member-card lookup
 * by phone with a password dialog, a split payment finished on the QR screen, and the member-card
 * info and SMS confirmation screens. The helpers build on each other: checkoutList logs in and
 * opens the list, cashier submits room 901's 206.00 bill to the pre-pay screen, and cardsByPhone
 * searches that screen's card payment by phone. Outcomes are read from the server stores of
 * consume lines, payment records, rooms and member cards.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.gson.JsonObject
import com.torvivo.www.R
import com.torvivo.www.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The older cashier flow. Nothing in the first commit starts its first screen, the checkout list;
 * it is opened as the room chooser would hand it the chosen rooms (its "code_list").
 */
class OldCashierTest : CashierTest() {

    /**
     * Logs in as the manager, launches the list with the room code in its code_list extra, and
     * returns once the given bill text shows.
     */
    private fun checkoutList(room: String, bill: String): BillListActivity {
        logIn("13800000002")
        val list = launch(BillListActivity::class.java, Intent(app, BillListActivity::class.java).putStringArrayListExtra("code_list", arrayListOf(room)))
        waitFor("the bill") { list.shows(bill) }
        return list
    }

    /** The cashier of the whole bill of room 901. */
    private fun cashier(): SettlePreActivity {
        // Room 901's bill is 206.00, and the pre-pay screen counts as ready when the cash method
        // and that amount both show.
        val list = checkoutList("901", "结算：￥206.00")
        list.click(R.id.bill_submit)
        val pre = list.follow<SettlePreActivity>()
        waitFor("the methods") { pre.shows("现金") && pre.shows("206.00") }
        return pre
    }

    /** The cashier's member-card payment, searched by the member's phone until it shows the cards. */
    private fun cardsByPhone(vararg cardNos: String): SettleCardActivity {
        val pre = cashier()
        pre.click(R.id.pre_pay_vip)
        val cards = pre.follow<SettleCardActivity>()
        // The search type is switched to phone through the wheel picker before the number is
        // typed.
        cards.click(R.id.settle_card_type)
        pick("手机")
        cards.type(R.id.settle_card_et, "13900090001")
        cards.click(R.id.settle_card_search)
        waitFor("the cards") { cardNos.all { cards.shows(it) } }
        return cards
    }

    /** Picks the wheel's entry in the picker on top and confirms it. */
    private fun pick(text: String) {
        val picker = dialogWith(R.id.dialog_base_submit)
        val wheel = picker.findViewById<WheelView>(R.id.picker_list_wheel)
        // indexOfFirst gives -1 when no entry has that text, so the text passed in must match a
        // wheel entry exactly.
        wheel.setDefaultPosition(wheel.data.indexOfFirst { it.toString() == text })
        tap(picker.findViewById(R.id.dialog_base_submit))
    }

    @Test
    fun `the checkout list takes every line, and its bill is settled in cash under a discount scheme`() {
        val pre = cashier()
        pre.click(R.id.pre_pay_submit)
        // Submitting before a method is chosen is refused with a toast.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        // The discount row answers once the schemes have loaded.
        waitFor("the discount schemes") { pre.findViewById<View>(R.id.pay_settle_discount).hasOnClickListeners() }
        pre.click(R.id.pay_settle_discount)
        pick("会员八折")
        // 会员八折 reprices 206.00 to 206 × 0.8 = 164.80.
        waitFor("the discounted amount") { pre.shows("164.80") }
        tap(row(pre.findViewById<RecyclerView>(R.id.pre_pay_rv), "现金"))
        pre.click(R.id.pre_pay_submit)
        confirmDialog()
        val result = pre.follow<PayResultActivity>()
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean && line("c9-2")["IsSettle"].asBoolean }
        // A single cash record is stored, at the discounted 164.80.
        assertEquals(listOf("现金" to 164.8), server.store["paymentRecords"]!!.map { it["PaymentName"].asString to it["Pay"].asDouble })
        // After the whole bill is settled, room 901 moves to state 5.
        assertEquals(5, server.store["rooms"]!!.first { it["RoomCode"].asString == "901" }["RoomState"].asInt)
        waitFor("the result") { result.isFinishing }
    }

    @Test
    fun `the checkout list's room counts a settled line at its amount, and leaves settled and cancelled lines out of what is unpaid`() {
        // Room 210: 柠檬茶 2 × 20.00 settled by a partial settle, 果盘 38.00 cancelled, 128.00 and 158.00 open.
        val list = checkoutList("210", "已结：￥40.00")
        // The unpaid total leaves out the 40.00 settled line and the 38.00 cancelled one: 128.00 +
        // 158.00 = 286.00.
        assertTrue(list.shows("未结账：￥286.00"))
    }

    @Test
    fun `the checkout list refuses notice lines and more than fifty lines`() {
        // Room 212 holds a line of a notice; room 906 fifty-one lines.
        val notice = checkoutList("212", "结算：￥712.00")
        notice.click(R.id.bill_submit)
        // A notice line blocks the phone checkout before the pre-pay screen opens.
        assertEquals("有通知单不允许手机结账", ShadowToast.getTextOfLatestToast())
        close(notice)
        val many = launch(BillListActivity::class.java, Intent(app, BillListActivity::class.java).putStringArrayListExtra("code_list", arrayListOf("906")))
        // The list is launched here without checkoutList and waits on the selection count, which
        // shows all 51 lines chosen.
        waitFor("the bill") { many.shows("已选（51）") }
        many.click(R.id.bill_submit)
        // 51 lines exceed the limit of 50 for one settle, so submitting is refused.
        assertEquals("单次结算不能大于50个", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `a member card found by phone pays the bill from its balance after its password, an expired card refused`() {
        val cards = cardsByPhone("900101", "900102")
        tap(row(cards.findViewById(R.id.settle_card_rv), "900102"))
        // The expired card 900102 is refused with a toast, and the test then taps the valid card
        // on the same list.
        assertEquals("该会员卡已过期", ShadowToast.getTextOfLatestToast())
        tap(row(cards.findViewById(R.id.settle_card_rv), "900101"))
        val confirm = cards.follow<SettleCardConfirmActivity>()
        waitFor("the bill and balance") { confirm.shows("206.00") && confirm.shows("余额¥500.00") }
        // The balance covers the bill: the card's own payment shows, the other methods don't.
        assertTrue(confirm.shows("需支付（￥206.00）"))
        assertFalse(confirm.findViewById<View>(R.id.settle_card_confirm_go_pay_layout).isShown)
        confirm.window.decorView.tap("需支付（￥206.00）")
        val pwd = dialogWith(R.id.dialog_pwd_et)
        pwd.findViewById<EditText>(R.id.dialog_pwd_et).setText("123")
        tap(pwd.findViewById(R.id.dialog_settle_pwd_submit))
        // The wrong password 123 is refused, and the same dialog takes the second try.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        pwd.findViewById<EditText>(R.id.dialog_pwd_et).setText("666666")
        tap(pwd.findViewById(R.id.dialog_settle_pwd_submit))
        confirm.follow<PayResultActivity>()
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        // 500.00 − 206.00 leaves 294.00 on card c9m-1.
        assertEquals(294.0, server.store["memberCards"]!!.first { it["Id"].asString == "c9m-1" }["Balance"].asDouble, 0.0)
        assertFalse(server.store["paymentRecords"].isNullOrEmpty())
    }

    @Test
    fun `a card short of the bill pays its balance and the rest by a payment QR confirmed as paid`() {
        val cards = cardsByPhone("900103")
        tap(row(cards.findViewById(R.id.settle_card_rv), "900103"))
        val confirm = cards.follow<SettleCardConfirmActivity>()
        // Card 900103's balance is 100.00, so 206.00 − 100.00 = 106.00 is still due and the other
        // methods are listed.
        waitFor("what is still due") { confirm.shows("仍需支付（¥106.00）") && confirm.shows("微信") }
        assertFalse(confirm.findViewById<View>(R.id.settle_card_confirm_go_pay).isShown)
        confirm.window.decorView.tap("仍需支付（¥106.00）")
        val pwd = dialogWith(R.id.dialog_pwd_et)
        pwd.findViewById<EditText>(R.id.dialog_pwd_et).setText("666666")
        tap(pwd.findViewById(R.id.dialog_settle_pwd_submit))
        // The QR screen is launched from the intent the confirm screen started, and its result is
        // passed back through receiveResult as the platform would on return.
        val request = confirm.nextStarted()
        val qr = launch(QrPayActivity::class.java, request)
        // The QR screen asks for the 106.00 left, and the server must hold exactly one QR order.
        waitFor("the payment QR") { qr.shows("微信扫一扫 向我付款") && qr.shows("￥106.00") && server.store["qrOrders"]?.size == 1 }
        qr.click(R.id.charge_qr_submit)
        confirmDialog()
        assertTrue(qr.isFinishing)
        shadowOf(confirm).receiveResult(request, shadowOf(qr).resultCode, shadowOf(qr).resultIntent)
        confirm.follow<PayResultActivity>()
        waitFor("the settlement") { line("c9-1")["IsSettle"].asBoolean }
        // The card is emptied, and the payment records are 100.00 from the card and 106.00 by QR,
        // in that order.
        assertEquals(0.0, server.store["memberCards"]!!.first { it["Id"].asString == "c9m-3" }["Balance"].asDouble, 0.0)
        assertEquals(listOf(100.0, 106.0), server.store["paymentRecords"]!!.map { it["Pay"].asDouble })
    }

    @Test
    fun `the member-card checkout info goes on to its confirmation and the SMS check`() {
        // The info and confirm screens are walked through after a manager login; no amounts are
        // checked, only that the SMS dialog's submit starts the result screen.
        logIn("13800000002")
        val info = launch(SettleInfoActivity::class.java)
        info.click(R.id.settle_info_submit)
        val confirm = info.follow<SettleConfirmActivity>()
        assertTrue(confirm.shows("会员卡结账"))
        confirm.click(R.id.settle_confirm_submit)
        tap(dialogWith(R.id.dialog_settle_sms_submit).findViewById(R.id.dialog_settle_sms_submit))
        assertEquals(PayResultActivity::class.java.name, confirm.nextStarted().component?.className)
    }
}
