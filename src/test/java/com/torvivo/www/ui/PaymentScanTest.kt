/*
 * Tests the scan-code payment flow against the test server. scan() logs into the second store,
 * opens room 601's bill, settles it individually and follows the payment screen into the scan
 * screen. read() feeds a decoded code straight into the scan callback, and trade() fetches the one
 * aggregate trade the scan stored. Each test calls scan() first. The first test then flips that
 * trade's Paid flag so the polling waiting screen moves on; the second checks the waiting screen's
 * buttons.
 */
package com.torvivo.www.ui

import android.graphics.ImageFormat
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PaymentScanTest : CashierTest() {

    /** 二号店 is paid through the scan-code provider: its cashier sends what is due on room 601's bill to the scan screen. */
    private fun scan(): PaymentScanActivity {
        // openSettle takes the home screen that logIn returns, so the login finishes before the
        // bill opens.
        val settle = openSettle("601", home = logIn("13800000003", "二号店"))
        waitFor("the lines") { settle.shows("总消费：206.00") }
        settle.click(R.id.btn_individual_settle)
        val pay = settle.follow<PaymentDetailActivity>()
        // The provider's line must carry the whole 206.0, the sum the scan screen then shows as
        // ¥206.00.
        waitFor("the payment methods") { pay.shows("现金") && pay.shows("富友支付(206.0)") }
        pay.click(R.id.btn_pay)
        return pay.follow()
    }

    /** The customer's payment code, as the camera reads it. */
    private fun PaymentScanActivity.read(code: String) =
        onScanResultCallback(AnalyzeResult(ByteArray(0), ImageFormat.NV21, FrameMetadata(1, 1, 0), Result(code, null, null, BarcodeFormat.CODE_128)))

    /**
     * single() fails the test unless the scan stored exactly one aggregate trade.
     */
    private fun trade() = server.store["aggTrades"]!!.single()

    @Test
    fun `the rest is paid by scan, the cashier waits while the provider reports unpaid, and the paid order completes`() {
        val scan = scan()
        assertTrue(scan.shows("¥206.00"))
        // The settlement is stored in state 0 before the scan and in state 1 once the trade is
        // paid.
        assertEquals(0, server.store["settlements"]!!.single()["State"].asInt)
        // The bill sent before the scan carries the provider's line for what it leaves due.
        assertEquals(listOf("富友支付" to 206.0), server.store["settlements"]!!.single()["Payments"].asJsonArray.map { it.asJsonObject["PaymentName"].asString to it.asJsonObject["Pay"].asDouble })
        scan.read("134567890123456789")
        val waiting = scan.follow<PaymentPrefixResultActivity>()
        // It polls a while; the provider answers unpaid and nothing is settled.
        runCatching { waitFor("a settlement while unpaid", 3_000) { line("cb6-1")["IsSettle"].asBoolean } }
        assertFalse(line("cb6-1")["IsSettle"].asBoolean)
        // The next poll sees the stored trade as paid, which lets the waiting screen move on to
        // the result.
        trade().addProperty("Paid", true)
        val result = waiting.follow<PaymentResultActivity>()
        // The one payment settles both lines of the bill, cb6-1 and cb6-2.
        assertTrue(line("cb6-1")["IsSettle"].asBoolean && line("cb6-2")["IsSettle"].asBoolean)
        assertEquals(1, server.store["settlements"]!!.single()["State"].asInt)
        assertEquals(listOf("富友支付" to 206.0), server.store["paymentRecords"]!!.map { it["PaymentName"].asString to it["Pay"].asDouble })
        waitFor("the result") { result.shows("富友支付") && result.shows("206.00元") }
    }

    @Test
    fun `the waiting cashier can scan again, or confirm the payment by hand`() {
        val scan = scan()
        scan.read("134567890123456789")
        val waiting = scan.follow<PaymentPrefixResultActivity>()
        waiting.click(R.id.btn_finish_pay)
        // Confirming by hand only starts the result screen, so the test checks the started intent
        // without launching it.
        assertEquals(PaymentResultActivity::class.java.name, waiting.nextStarted().component?.className)
        waiting.click(R.id.btn_rescan)
        assertTrue(waiting.isFinishing)
    }
}
