/*
 * Works on the equity-card tab of a member: reissue under a new number, extension, unlock,
 * voiding, point deduction, a new opener and a remark. Each action opens a dialog that ensure
 * confirms. The test then waits on the memberCards record c10-2, read by card(), and on the
 * screen's text where it must reload. pause() sits between actions that each open a dialog.
 */
package com.torvivo.www.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardEquityFragment
import java.time.LocalDate
import org.junit.Test

class CardEquityTest : MemberShopTest() {

    /**
     * Every action here targets card c10-2, whose number 100102 openEquity waits for.
     */
    private fun card() = server.store["memberCards"]!!.first { it["Id"].asString == "c10-2" }

    private fun ensure() = shown()!!.findViewById<View>(R.id.btn_ensure).performClick()

    /**
     * Returns the tab only after the card number shows, so no action taps an empty tab.
     */
    private fun openEquity(): View = openTab<CardEquityFragment>("权益卡").also { view ->
        waitFor("the equity card") { "No：100102" in texts(view) }
    }

    @Test
    fun `the equity card is reissued, extended, unlocked and its state changed`() {
        val view = openEquity()
        view.clickText("补卡换卡")
        shown()!!.findViewById<EditText>(R.id.edit_card_no).setText("100108")
        ensure()
        // The stored CardNo, not the screen, confirms the reissue.
        waitFor("the new number") { card()["CardNo"].asString == "100108" }
        pause()
        view.clickText("延期")
        shown()!!.findViewById<View>(R.id.layout_expire_time).performClick()
        shown()!!.window!!.decorView.clickText("确定")
        ensure()
        waitFor("the new validity") { card()["ExpireTime"].asString.startsWith(LocalDate.now().toString()) }
        pause()
        // unlock is given the reader for card c10-2's record.
        unlock(view) { card() }
        view.clickText("改卡状态")
        // layout_invalid selects the void state, stored as CardState 3 and shown as 作废.
        shown()!!.findViewById<View>(R.id.layout_invalid).performClick()
        ensure()
        waitFor("the voided card") { card()["CardState"].asInt == 3 }
        waitFor { "作废" in texts(view) }
    }

    @Test
    fun `points are deducted, and the opener and remark change`() {
        val view = openEquity()
        view.clickText("积分扣减")
        shown()!!.findViewById<EditText>(R.id.edit_integral).setText("20")
        ensure()
        // Deducting 20 points leaves 100, so the card starts with 120.
        waitFor("the deduction") { card()["Integral"].asDouble == 100.0 }
        waitFor { "100" in texts(view) }
        pause()
        view.findViewById<View>(R.id.text_cperson_edit).performClick()
        // The staff list fills after the dialog shows, so the wait is for 钱前台 to appear in it.
        waitFor("the staff") { shown()?.let { "钱前台" in dialogTexts(it) } == true }
        shown()!!.window!!.decorView.clickText("钱前台")
        shown()!!.window!!.decorView.clickText("确定")
        // 钱前台 is stored as opener p10-2.
        waitFor("the new opener") { card()["OpenId"].asString == "p10-2" }
        // The remark is saved on the keyboard's done action, with no button pressed.
        view.findViewById<EditText>(R.id.edit_remark).apply { setText("只在周末来") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the remark") { card()["Remark"].asString == "只在周末来" }
    }
}
