/*
 * Tests the wallet screens of the Mine tab against the test server's store: the amounts shown, a
 * withdrawal with its fee, the bank card picker, adding a card, and the withdrawal records. Each
 * test opens the wallet through openWallet and the screens after it through openNext, waiting
 * until the loaded data shows. Asserts then read both the views and the rows that the screens
 * wrote to server.store, so a change to either side shows up here.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WalletTest : FyTest() {

    /**
     * The cards of person p-mgr, read straight from the store. The !! fails the test if the store
     * has no fyBanks table.
     */
    private fun banks() = server.store["fyBanks"]!!.filter { it["PersonId"].asString == "p-mgr" }

    /** The wallet's withdrawal screen, once its card and arrival types are there. */
    private fun openWithdrawal() = openNext(openWallet().apply {
        // The withdrawal screen checks typed amounts against the wallet that this screen loads.
        waitFor("the wallet") { findViewById<TextView>(R.id.wallet_withdrawable_amount).text == "800.00" }
        // Clicked only after the wallet shows 800.00, so the next screen has a limit to check
        // typed amounts against.
        click(R.id.btn_withdrawal)
    }).apply {
        // Waits for the default card and the arrival-type list to load. Only that row's presence
        // is checked, not which arrival type is selected.
        waitFor("the default card and arrival types") {
            findViewById<TextView>(R.id.text_bank_Info).text == "工商银行(1234)" && hasRow(findViewById(R.id.rv_arrive_content), "实时到账")
        }
    }

    @Test
    fun `either Mine tab's wallet shows its person's total and withdrawable amounts`() {
        // Each phone is paired with its expected total and withdrawable amounts, in that order.
        for ((phone, amounts) in listOf("13800000001" to listOf("320.00", "300.00"), "13800000002" to listOf("1280.50", "800.00"))) {
            val wallet = openWallet(phone)
            waitFor("the amounts") { wallet.findViewById<TextView>(R.id.wallet_total_amount).text == amounts[0] }
            assertEquals(amounts[1], wallet.findViewById<TextView>(R.id.wallet_withdrawable_amount).text)
            // Closed before the next phone's wallet is opened.
            close(wallet)
        }
    }

    @Test
    fun `a withdrawal of all that can be withdrawn shows the arrival type's fee and is listed for review`() {
        val withdrawal = openWithdrawal()
        // This arrival type charges 4.80 on 800.00, so 0.6 %, and 800.00 − 4.80 leaves 795.20 to
        // arrive.
        row(withdrawal.findViewById(R.id.rv_arrive_content), "实时到账").performClick()
        withdrawal.click(R.id.btn_all)
        assertEquals("800.00", withdrawal.findViewById<EditText>(R.id.edit_withdrawal_amount).text.toString())
        assertEquals("本次提现手续费4.80元，实际到账795.20元", withdrawal.findViewById<TextView>(R.id.text_withdrawal_hint).text)
        withdrawal.click(R.id.btn_withdrawal)
        assertEquals(WithdrawalDetailActivity::class.java.name, withdrawal.nextStarted().component?.className)
        // The newest withdrawal row. Its amounts are stored as doubles, so they read "800.0"
        // rather than "800.00".
        val applied = server.store["fyWithdrawals"]!!.last()
        assertEquals(listOf("800.0", "4.8", "795.2", "6222020000001234", "1"),
            listOf("ApplyAmount", "Fee", "RealAmount", "BankCardNumber", "Status").map { applied[it].asString })
        // The whole withdrawable amount was applied for, so the wallet's withdrawable amount drops
        // to zero, within 0.001.
        assertEquals(0.0, server.store["fyWallets"]!!.first { it["PersonId"].asString == "p-mgr" }["CanWithdrawalAmount"].asDouble, 0.001)
    }

    @Test
    fun `typing more than can be withdrawn takes the last figure back`() {
        val withdrawal = openWithdrawal()
        val amount = withdrawal.findViewById<EditText>(R.id.edit_withdrawal_amount)
        "900".forEach { amount.text.append(it) }
        assertEquals("90", amount.text.toString())
        // The store has the person bear the fee: the first arrival type's 0.1 %.
        assertEquals("本次提现手续费0.09元，实际到账89.91元", withdrawal.findViewById<TextView>(R.id.text_withdrawal_hint).text)
    }

    @Test
    fun `another card is made the default in the bank picker`() {
        val withdrawal = openWithdrawal()
        withdrawal.click(R.id.btn_picker_bank)
        pickInDialog("建设银行(5678)")
        waitFor("the chosen card") { withdrawal.findViewById<TextView>(R.id.text_bank_Info).text == "建设银行(5678)" }
        // Two cards, listed in store order: the first loses its default flag and the second gains
        // it.
        assertEquals(listOf(false, true), banks().map { it["IsDefault"].asBoolean })
    }

    @Test
    fun `a new card is added from the bank picker, not without its number, and is then offered there`() {
        val withdrawal = openWithdrawal()
        withdrawal.click(R.id.btn_picker_bank)
        // Waits for the dialog to list the existing cards before it uses the new-card row.
        waitFor("the cards") { hasRow(ShadowDialog.getLatestDialog().window!!.decorView, "工商银行(1234)") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.layout_new_bank).performClick()
        val bank = openNext(withdrawal)
        bank.findViewById<EditText>(R.id.edit_bank_name).setText("招商银行")
        bank.click(R.id.btn_save)
        assertEquals("请输入银卡卡号", ShadowToast.getTextOfLatestToast())
        // Without a card number, a toast is shown and no card is added, so the count stays at two.
        assertEquals(2, banks().size)
        bank.findViewById<EditText>(R.id.edit_bank_card).setText("6225880000009999")
        bank.click(R.id.btn_save)
        // Saving with a number finishes the screen, and the new card is stored last.
        waitFor("the added card") { bank.isFinishing }
        assertEquals("6225880000009999", banks().last()["BankCardNumber"].asString)
        close(bank)
        withdrawal.click(R.id.btn_picker_bank)
        // Shown as the bank name plus the number's last four figures.
        waitFor("the new card offered") { hasRow(ShadowDialog.getLatestDialog().window!!.decorView, "招商银行(9999)") }
    }

    @Test
    fun `the withdrawal records are listed by state in their tabs`() {
        val wallet = openWallet()
        wallet.click(R.id.layout_withdrawal_detail)
        val detail = openNext(wallet)
        waitFor("the records") {
            // Tabs 0, 1, 3 and 4 each wait for a record: the 500.00 record on 3, the 200.00 on 1,
            // the 120.00 on 4.
            listOf(0 to "提现500.00-手续费0.50", 3 to "提现500.00-手续费0.50", 1 to "提现200.00-手续费0.20", 4 to "提现120.00-手续费0.00")
                .all { (page, text) -> hasRow(detail.page(page), text) }
        }
        // Tab 0 lists every state.
        assertTrue(hasRow(detail.page(0), "提现200.00-手续费0.20") && hasRow(detail.page(0), "提现120.00-手续费0.00"))
        // The amount that arrives is 500.00 − 0.50 = 499.50.
        assertTrue(texts(row(detail.page(3), "提现500.00-手续费0.50")).containsAll(listOf("499.50", "到账银行卡:(5678)", "已到账")))
        assertTrue(hasRow(detail.page(1), "提现200.00-手续费0.20") && !hasRow(detail.page(1), "提现500.00-手续费0.50"))
        assertTrue(texts(row(detail.page(4), "提现120.00-手续费0.00")).contains("银行卡信息有误"))
        // The 200.00 record is in tab 1, so it must not show in tab 2.
        assertFalse(hasRow(detail.page(2), "提现200.00-手续费0.20"))
    }
}
