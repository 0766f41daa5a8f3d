/*
 * Tests a cashier's shift handover end to end. The cashier first settles a bill in cash and
 * WeChat, so that these takings exist. The handover screen must then list them per method,
 * together with the deposit totals. It must refuse to submit without a successor, and finally
 * store one handover with the chosen successor's code, the remark and the cash flows.
 */
package com.torvivo.www.ui

import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WorkExchangeTest : CashierTest() {

    @Test
    fun `the shift handover shows this cashier's takings per method and the deposits, and hands over to the chosen successor`() {
        // 三号店 takes hand-card deposits; its floor leader first settles card 301's bill in cash and WeChat.
        val home = logIn("13800000013")
        val settle = openSettle("1301", home = home)
        waitFor("the lines") { settle.shows("总消费：198.00") }
        settle.click(R.id.btn_individual_settle)
        val pay = settle.follow<PaymentDetailActivity>()
        waitFor("the payment methods") { pay.shows("现金") }
        pay.pay("现金", "120")
        pay.pay("微信")
        waitFor("the amounts") { pay.shows("实付：198.00") }
        pay.click(R.id.btn_pay)
        // Two payment records, one for each method used, show that the settlement has reached the
        // server.
        waitFor("the settlement") { server.store["paymentRecords"]?.size == 2 }
        pay.follow<PaymentResultActivity>()
        row(home.findViewById(R.id.home_manager_fun_rv), "收银交班").performClick()
        val exchange = home.follow<WorkExchangeActivity>()
        waitFor("the takings") { listOf("现金", "120.00", "微信", "28.00", "押金总额", "100.00", "抵扣金额", "80.00", "退款金额", "20.00").all { exchange.shows(it) } }
        // The deposit another cashier took (支付宝) is not this one's.
        assertFalse(exchange.shows("支付宝"))
        // The handover answers once the staff, its successors, have loaded too.
        waitFor("the staff") { exchange.findViewById<android.view.View>(R.id.work_exchange_submit).hasOnClickListeners() }
        // The successor is left unchosen on purpose: the screen must refuse and store no handover.
        exchange.click(R.id.work_exchange_submit)
        assertEquals("请选择交接人", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store["handovers"].isNullOrEmpty())
        // Clicking is repeated until the picker shows its wheel, because the staff list may not be
        // there on the first click.
        waitFor("the staff") { exchange.click(R.id.work_exchange_user_to_layout); ShadowDialog.getLatestDialog()?.findViewById<WheelView>(R.id.picker_list_wheel) != null }
        val picker = ShadowDialog.getLatestDialog()
        val wheel = picker.findViewById<WheelView>(R.id.picker_list_wheel)
        // The successor is chosen by the row label that carries the code H02, which the stored
        // handover must then name.
        wheel.setDefaultPosition(wheel.data.indexOfFirst { it.toString() == "钱推销(H02)" })
        tap(picker.findViewById(R.id.dialog_base_submit))
        exchange.type(R.id.work_exchange_remark, "零钱已清点")
        exchange.click(R.id.work_exchange_submit)
        // A confirmation dialog comes before the handover is sent.
        confirmDialog()
        waitFor("the handover") { server.store["handovers"]?.size == 1 }
        val handover = server.store["handovers"]!!.single()
        assertEquals("H02", handover["HandoverCode"].asString)
        assertEquals("零钱已清点", handover["Remark"].asString)
        // The stored cash data holds two cash flows.
        assertEquals(2, handover["CashData"].asJsonObject["CashFlows"].asJsonArray.size())
        waitFor("the screen closed") { exchange.isFinishing }
    }
}
