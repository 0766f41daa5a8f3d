/*
 * Tests the group-buy flow on a settle line: picking a voucher, scanning or entering its code,
 * redeeming it, then cancelling. A voucher picker leads to a redeem dialog. The redeem dialog's
 * scan button starts GroupByScanActivity, whose result fills the code field. Redeeming writes the
 * coupon onto the line's record.
 */
package com.torvivo.www.ui

import android.app.Dialog
import android.graphics.ImageFormat
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * Runs as a cashier test on room 901's 足疗 line, id c9-1.
 */
class GroupByTest : CashierTest() {

    private fun ConsumeSettleActivity.menu(name: String, action: String) {
        // A lambda so that each use finds the row again after the list rebinds.
        val line = { row(findViewById<RecyclerView>(R.id.rv_content), name) }
        tap(line())
        waitFor("the menu of $name") { runCatching { row(line().findViewById(R.id.rv_menu), action) }.isSuccess }
        tap(row(line().findViewById(R.id.rv_menu), action))
    }

    /** The voucher of the picker's page, once its rows are there. */
    private fun Dialog.voucher(name: String): View {
        // Vouchers load after the picker opens, so the row is waited for before it is returned.
        waitFor("the vouchers") { runCatching { row(window!!.decorView, name) }.isSuccess }
        return row(window!!.decorView, name)
    }

    @Test
    fun `a line's group-buy voucher is chosen, its code scanned and redeemed, and the group-buy cancelled`() {
        val settle = openSettle("901")
        waitFor("the lines") { settle.shows("足疗") }
        settle.menu("足疗", "团购")
        val picker = dialogWith(R.id.btn_group_by_diff)
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        // Confirming with no voucher chosen only shows this toast and keeps the picker.
        assertEquals("请选择团购券", ShadowToast.getTextOfLatestToast())
        tap(picker.voucher("足疗60分钟团购").findViewById(com.saas.xyu.R.id.layout_root))
        tap(picker.findViewById(com.saas.xyu.R.id.btn_ensure))
        val redeem = dialogWith(R.id.image_scan)
        assertTrue(texts(redeem.window!!.decorView).containsAll(listOf("消费项目：足疗168.0", "美团", "团购价¥98.00")))
        tap(redeem.findViewById(R.id.image_scan))
        val scan = settle.follow<GroupByScanActivity>()
        // Feeds a QR result straight into the scan callback; the frame bytes are empty because the
        // code is taken from the Result alone.
        scan.onScanResultCallback(AnalyzeResult(ByteArray(0), ImageFormat.NV21, FrameMetadata(1, 1, 0), Result("MT20261216001", null, null, BarcodeFormat.QR_CODE)))
        assertTrue(scan.isFinishing)
        // The scanned code comes back into the redeem dialog's edit field before redemption.
        waitFor("the scanned code") { redeem.findViewById<android.widget.EditText>(R.id.edit_code).text.toString() == "MT20261216001" }
        tap(redeem.findViewById(com.saas.xyu.R.id.btn_ensure))
        // The safe call and isJsonNull check cover a field that is absent or JSON null before
        // redemption.
        waitFor("the redemption") { line("c9-1")["CouponGroupId"]?.takeIf { !it.isJsonNull }?.asString == "MT20261216001" }
        // The deduction equals the line's 168.0, not the ¥98.00 group-buy price.
        assertEquals(168.0, line("c9-1")["CouponGroupDeductionAmount"].asDouble, 0.0)
        waitFor("the group-buy mark") { texts(row(settle.findViewById<RecyclerView>(R.id.rv_content), "足疗")).contains("团购") }
        settle.menu("足疗", "取消团购")
        confirmDialog()
        // Cancelling sets CouponGroupId to JSON null rather than removing it.
        waitFor("the group-buy cancelled") { line("c9-1")["CouponGroupId"].isJsonNull }
    }
}
