package com.torvivo.www.ui

import com.github.androidpicker.wheelview.widget.WheelView
import com.google.gson.JsonObject
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class WorkExchangeTest : CashierTest() {

    private fun record(collection: String, vararg fields: Pair<String, Any>) = server.store.getOrPut(collection) { mutableListOf() }.add(JsonObject().apply {
        addProperty("OrgId", "org-a")
        addProperty("Time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
        fields.forEach { (name, value) -> if (value is Number) addProperty(name, value) else addProperty(name, value.toString()) }
    })

    @Test
    fun `the shift handover shows this cashier's takings per method and the deposits, and hands over to the chosen successor`() {
        server.store["orgs"]!!.first { it["OrgId"].asString == "org-a" }.addProperty("SysModel", 2)
        server.store["orgSets"]!!.first { it["OrgId"].asString == "org-a" }.addProperty("HandCardDeposit", 1)
        record("paymentRecords", "OptCode" to "M01", "PaymentName" to "现金", "Pay" to 120.0)
        record("paymentRecords", "OptCode" to "M01", "PaymentName" to "微信", "Pay" to 80.0)
        record("paymentRecords", "OptCode" to "M01", "PaymentName" to "微信", "Pay" to 6.5)
        record("paymentRecords", "OptCode" to "B01", "PaymentName" to "支付宝", "Pay" to 50.0)
        record("handDeposits", "OptCode" to "M01", "PaymentName" to "现金", "Amount" to 100.0, "DeductionAmount" to 60.0, "RefundAmount" to 40.0)
        val home = logIn("13800000002")
        waitFor("the tiles") { runCatching { row(home.findViewById(R.id.home_manager_fun_rv), "收银交班") }.isSuccess }
        row(home.findViewById(R.id.home_manager_fun_rv), "收银交班").performClick()
        val exchange = home.follow<WorkExchangeActivity>()
        waitFor("the takings") { listOf("现金", "120.00", "微信", "86.50", "押金总额", "100.00", "抵扣金额", "60.00", "退款金额", "40.00").all { exchange.shows(it) } }
        assertFalse(exchange.shows("支付宝"))
        // The handover answers once the staff, its successors, have loaded too.
        waitFor("the staff") { exchange.findViewById<android.view.View>(R.id.work_exchange_submit).hasOnClickListeners() }
        exchange.click(R.id.work_exchange_submit)
        assertEquals("请选择交接人", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store["handovers"].isNullOrEmpty())
        waitFor("the staff") { exchange.click(R.id.work_exchange_user_to_layout); ShadowDialog.getLatestDialog()?.findViewById<WheelView>(R.id.picker_list_wheel) != null }
        val picker = ShadowDialog.getLatestDialog()
        val wheel = picker.findViewById<WheelView>(R.id.picker_list_wheel)
        wheel.setDefaultPosition(wheel.data.indexOfFirst { it.toString() == "孙收银(S91)" })
        tap(picker.findViewById(R.id.dialog_base_submit))
        exchange.type(R.id.work_exchange_remark, "零钱已清点")
        exchange.click(R.id.work_exchange_submit)
        confirmDialog()
        waitFor("the handover") { server.store["handovers"]?.size == 1 }
        val handover = server.store["handovers"]!!.single()
        assertEquals("S91", handover["HandoverCode"].asString)
        assertEquals("零钱已清点", handover["Remark"].asString)
        assertEquals(2, handover["CashData"].asJsonObject["CashFlows"].asJsonArray.size())
        waitFor("the screen closed") { exchange.isFinishing }
    }
}
