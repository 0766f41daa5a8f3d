/*
 * Tests the settle screen for a room's bill: listing and totals, handing over to payment, and the
 * per-line and whole-bill actions. A test opens the screen either through openSettle or through
 * openFromRoom, which starts it the way the room detail does, with a RoomModel in the intent. Line
 * actions go through menu, which expands a line's row and taps an entry in the row's own menu.
 * Bill-wide actions go through billMenu. Each step is checked in the server's consumeLines records
 * and in the rows' texts.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.model.RoomModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.assertTrue

/**
 * Runs as a cashier test against the bill lines of rooms 901, 902/903, 903 and 905.
 */
class ConsumeSettleTest : CashierTest() {

    /**
     * Finds the row in the screen's content list that shows the name; it throws when there is
     * none.
     */
    private fun ConsumeSettleActivity.lineRow(name: String) = row(findViewById<RecyclerView>(R.id.rv_content), name)

    /** Opens the line's menu and taps the action. */
    private fun ConsumeSettleActivity.menu(name: String, action: String) {
        // Tapping a line expands its own rv_menu. The wait runs until the action's row exists
        // there, because row throws before that.
        tap(lineRow(name))
        waitFor("the menu of $name") { runCatching { row(lineRow(name).findViewById(R.id.rv_menu), action) }.isSuccess }
        tap(row(lineRow(name).findViewById(R.id.rv_menu), action))
    }

    /** The settle screen as the room detail's 结账 opens it for a room. */
    private fun openFromRoom(code: String, configure: RoomModel.() -> Unit = {}): ConsumeSettleActivity {
        // The room detail path needs a logged-in user first, so the test logs in before building
        // the intent.
        logIn("13800000002")
        // The configure lambda sets the link or charging flags on the model before it is sent as
        // roomInfo, alongside a codeList holding only this room.
        val room = RoomModel().apply { roomCode = code; configure() }
        return launch(ConsumeSettleActivity::class.java, Intent(app, ConsumeSettleActivity::class.java)
            .putStringArrayListExtra("codeList", arrayListOf(code)).putExtra("roomInfo", room))
    }

    @Test
    fun `the bill's lines are listed with their totals and walk-in settle hands them to the cashier`() {
        val settle = openSettle("901")
        // In this bill the 可乐 line is x2.0 at ¥38.00, and the bill comes to 206.00.
        waitFor("the lines and totals") { listOf("901房", "共消费：206.0", "足疗", "可乐", "x2.0", "¥38.00", "总消费：206.00").all { settle.shows(it) } }
        settle.click(R.id.btn_individual_settle)
        val pay = settle.nextStarted()
        assertEquals(PaymentDetailActivity::class.java.name, pay.component?.className)
        // Walk-in settle must tell PaymentDetailActivity it came from consumeFIT through the from
        // extra.
        assertEquals(PaymentFrom.consumeFIT.value, pay.getIntExtra("from", 0))
    }

    @Test
    fun `linked rooms come in on request, and a room still billed by time is warned of before settling`() {
        val settle = openFromRoom("902") { isLink = true; linkRoomCode = "902,903" }
        waitFor("the linked-room question") { ShadowDialog.getLatestDialog()?.let { "是否将联房一并带入" in dialogTexts(it) } == true }
        // Accepting the question brings room 903's lines in alongside room 902's.
        confirmDialog()
        waitFor("both rooms' lines") { settle.shows("精油推拿") && settle.shows("果盘") }
        assertFalse(settle.shows("房费"))
        settle.click(R.id.btn_individual_settle)
        // Room 903 is still billed by time, so settling asks first. The payment screen opens only
        // after this dialog is confirmed.
        waitFor("the charging warning") { "【903房间正在计费中】，是否继续结算？" in dialogTexts() }
        confirmDialog()
        assertEquals(PaymentDetailActivity::class.java.name, settle.nextStarted().component?.className)
    }

    @Test
    fun `a line is given away, the gift undone, and another returned`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("足疗") }
        settle.menu("足疗", "赠单")
        confirmDialog(R.id.dialog_submit)
        waitFor("the gift") { line("c9-1")["IsDonate"].asBoolean && texts(settle.lineRow("足疗")).contains("赠单") }
        settle.menu("足疗", "取消赠单")
        confirmDialog(R.id.dialog_submit)
        waitFor("the gift undone") { !line("c9-1")["IsDonate"].asBoolean && !texts(settle.lineRow("足疗")).contains("赠单") }
        settle.menu("可乐", "退单")
        confirmDialog(R.id.dialog_submit)
        waitFor("the return") { line("c9-2")["IsCancel"].asBoolean && !settle.shows("可乐") }
    }

    @Test
    fun `a line of more than one is split before its group-buy`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("可乐") }
        settle.menu("可乐", "团购")
        waitFor("the split question") { "该项目数量大于1，需要先拆分再使用团购" in dialogTexts() }
        confirmDialog()
        // Splitting a 可乐 x2 line leaves two lines of one each in room 901.
        waitFor("two lines of one") { settle.shows("x1.0") && server.store["consumeLines"]!!.count { it["ItemName"].asString == "可乐" && it["RoomCode"].asString == "901" } == 2 }
        assertEquals(1.0, line("c9-2-2")["Count"].asDouble, 0.0)
        // The original line keeps half of its ¥38.00: 38 / 2 = 19.
        assertEquals(19.0, line("c9-2")["DiscMoney"].asDouble, 0.0)
    }

    @Test
    fun `a line's discount shows in its amount until undone`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("足疗") }
        settle.menu("足疗", "打折")
        val picker = ShadowDialog.getLatestDialog()
        // The rates list fills in after the picker opens, so the row lookup is retried until 8折 is
        // there.
        waitFor("the rates") { runCatching { row(picker.findViewById(R.id.rv_disc), "8折") }.isSuccess }
        tap(row(picker.findViewById(R.id.rv_disc), "8折").findViewById(R.id.layout_disc))
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        // An 8折 discount shows as 80% of the line's amount: ¥134.40.
        waitFor("the discounted amount") { texts(settle.lineRow("足疗")).contains("¥134.40") }
        settle.menu("足疗", "取消打折")
        waitFor("the full amount") { !texts(settle.lineRow("足疗")).contains("¥134.40") }
    }

    @Test
    fun `the price of goods in a room billed by time is changed`() {
        // Setting isCharging = 1 opens room 903 as a room still billed by time; the price of its
        // goods can still be changed.
        val settle = openFromRoom("903") { isCharging = 1 }
        waitFor("the lines") { settle.shows("果盘") }
        settle.menu("果盘", "改价格")
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.picker_price_change_et).setText("30")
        confirmDialog(R.id.dialog_submit)
        waitFor("the new price") { line("c9-5")["Price"].asDouble == 30.0 && texts(settle.lineRow("果盘")).contains("¥30.00") }
    }

    /**
     * Opens the bill options and taps the option inside whichever shown dialog holds that view.
     */
    private fun ConsumeSettleActivity.billMenu(option: Int) {
        click(R.id.layout_bill_opt)
        tap(dialogWith(option).findViewById(option))
    }

    @Test
    fun `the whole bill is discounted from the bill menu and its prices restored`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("可乐") }
        settle.billMenu(com.saas.xyu.R.id.layout_whole_disc)
        val picker = dialogWith(R.id.text_can_disc_amount)
        waitFor("the rates") { runCatching { row(picker.findViewById(R.id.rv_disc), "8折") }.isSuccess }
        tap(row(picker.findViewById(R.id.rv_disc), "8折").findViewById(R.id.layout_disc))
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        // With 8折 on the whole bill, 可乐's ¥38.00 becomes 38 × 0.8 = ¥30.40, and 足疗 shows ¥134.40
        // as in the single-line discount.
        waitFor("the discounted lines") { texts(settle.lineRow("足疗")).contains("¥134.40") && texts(settle.lineRow("可乐")).contains("¥30.40") }
        settle.billMenu(R.id.layout_restore_price)
        waitFor("the prices restored") { !texts(settle.lineRow("足疗")).contains("¥134.40") && texts(settle.lineRow("可乐")).contains("¥38.00") }
    }

    @Test
    fun `chosen lines are given away together, and others returned together`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("可乐") }
        settle.billMenu(R.id.layout_batch_donate)
        // Confirming with no line chosen shows a toast and makes no change.
        settle.click(R.id.btn_batch_ensure)
        assertEquals("请选择需要赠单的消费项", ShadowToast.getTextOfLatestToast())
        tap(settle.lineRow("足疗"))
        settle.click(R.id.btn_batch_ensure)
        confirmDialog(R.id.dialog_submit)
        waitFor("the gift") { line("c9-1")["IsDonate"].asBoolean && texts(settle.lineRow("足疗")).contains("赠单") }
        settle.billMenu(R.id.layout_batch_cb)
        tap(settle.lineRow("可乐"))
        settle.click(R.id.btn_batch_ensure)
        confirmDialog(R.id.dialog_submit)
        waitFor("the return") { line("c9-2")["IsCancel"].asBoolean && !settle.shows("可乐") }
        // The batch return affects only the line chosen in that batch; the gifted 足疗 line is not
        // cancelled.
        assertFalse(line("c9-1")["IsCancel"].asBoolean)
    }

    @Test
    fun `the automatic set meal packs the bill's lines as it opens, and cancelling the package frees them`() {
        val settle = openFromRoom("905")
        // Room 905's lines are packed on opening into a ¥120.00 set meal, and the bill total
        // follows the package price.
        waitFor("the package") { settle.shows("推拿果盘套餐(¥120.00)") && settle.shows("总消费：120.00") }
        tap(row(settle.findViewById(R.id.rv_content), "推拿果盘套餐(¥120.00)").findViewById(R.id.btn_package_cancel))
        confirmDialog(R.id.dialog_submit)
        waitFor("the lines freed") { !settle.shows("推拿果盘套餐(¥120.00)") && settle.shows("总消费：136.00") }
        // Freeing the package clears c9-6's MealGroupId and gives c9-7 back its ¥38.00. The bill
        // then totals 136.00 instead of 120.00.
        assertTrue(line("c9-6")["MealGroupId"] == null && line("c9-7")["DiscMoney"].asDouble == 38.0)
    }

    @Test
    fun `a set meal is made by hand from the bill's lines`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("可乐") }
        settle.billMenu(R.id.layout_generate_package)
        val picker = dialogWith(R.id.rv_package)
        waitFor("the set meals") { runCatching { row(picker.findViewById(R.id.rv_package), "足疗可乐套餐（¥180.00）") }.isSuccess }
        tap(row(picker.findViewById(R.id.rv_package), "足疗可乐套餐（¥180.00）").findViewById(com.saas.xyu.R.id.layout_content))
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        waitFor("the package") { settle.shows("足疗可乐套餐(¥180.00)") && settle.shows("总消费：180.00") }
        // Both lines packed by hand share one MealGroupId.
        assertEquals(line("c9-1")["MealGroupId"], line("c9-2")["MealGroupId"])
    }
}
