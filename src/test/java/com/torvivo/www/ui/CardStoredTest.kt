/*
 * Exercises the stored-value card tab of a member's page: card type and state, validity, reissue,
 * opener and remark, balance write-down, debt repayment and credit limit. openStored opens the
 * member by phone and finds CardStoredFragment among the page's fragments. It returns that
 * fragment's view only once the expected card number shows. Each action is confirmed with ensure
 * on the shown dialog. Success is judged first on the memberCards record read by card(id), then on
 * the screen's reloaded text. Toast checks cover the dialogs that refuse to submit while a
 * required field is empty.
 */
package com.torvivo.www.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardStoredFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class CardStoredTest : MemberShopTest() {

    private fun card(id: String) = server.store["memberCards"]!!.first { it["Id"].asString == id }

    /** The member's page open on the stored-value cards, once the card shows. */
    private fun openStored(phone: String = "13900010001", cardNo: String = "100101"): View {
        // The defaults are the member holding card 100101, stored as c10-1. The debt test passes
        // 13900010003 and 100301 instead.
        val page = openMember(phone)
        // first throws if the page has no CardStoredFragment, and requireView throws if that
        // fragment has no view yet.
        val view = page.supportFragmentManager.fragments.first { it is CardStoredFragment }.requireView()
        waitFor("the stored card") { "No：$cardNo" in texts(view) }
        return view
    }

    private fun ensure() = shown()!!.findViewById<View>(R.id.btn_ensure).performClick()

    @Test
    fun `the card's type and state change, and the card unlocks`() {
        val view = openStored()
        view.clickText("改卡类型")
        // Card types load into the dialog after it opens, so the wait is for 银卡 to appear.
        waitFor("the card types") { shown()?.let { "银卡" in dialogTexts(it) } == true }
        shown()!!.window!!.decorView.clickText("银卡")
        shown()!!.window!!.decorView.clickText("确定")
        // Picking 银卡 stores type ct10-s2 on c10-1.
        waitFor("the new type") { card("c10-1")["CardTypeId"].asString == "ct10-s2" }
        waitFor { "银卡" in texts(view) }
        pause()
        unlock(view) { card("c10-1") }
        view.clickText("改卡状态")
        // layout_lost is the lost state, stored as CardState 2 and shown as 挂失.
        shown()!!.findViewById<View>(R.id.layout_lost).performClick()
        ensure()
        waitFor("the lost state") { card("c10-1")["CardState"].asInt == 2 }
        waitFor { "挂失" in texts(view) }
    }

    @Test
    fun `the card's validity, number, opener and remark change`() {
        val view = openStored()
        view.clickText("延期")
        shown()!!.findViewById<View>(R.id.layout_expire_time).performClick()
        shown()!!.window!!.decorView.clickText("确定")
        ensure()
        waitFor("the new validity") { card("c10-1")["ExpireTime"].asString.startsWith(LocalDate.now().toString()) }
        pause()
        view.clickText("补卡换卡")
        // Confirming with no new number is refused with a toast and the dialog stays open, so it
        // can be filled in next.
        ensure()
        assertEquals("请输入新的卡号", ShadowToast.getTextOfLatestToast())
        shown()!!.findViewById<EditText>(R.id.edit_card_no).setText("100109")
        pause()
        ensure()
        waitFor("the new number") { card("c10-1")["CardNo"].asString == "100109" }
        waitFor { "No：100109" in texts(view) }
        pause()
        view.findViewById<View>(R.id.text_cperson_edit).performClick()
        waitFor("the staff") { shown()?.let { "赵前台" in dialogTexts(it) } == true }
        shown()!!.window!!.decorView.clickText("赵前台")
        shown()!!.window!!.decorView.clickText("确定")
        // 赵前台 is stored as opener p10-1.
        waitFor("the new opener") { card("c10-1")["OpenId"].asString == "p10-1" }
        waitFor { "赵前台" in texts(view) }
        view.findViewById<EditText>(R.id.edit_remark).apply { setText("生日送券") }.onEditorAction(EditorInfo.IME_ACTION_DONE)
        waitFor("the remark") { card("c10-1")["Remark"].asString == "生日送券" }
    }

    @Test
    fun `the balance is written down by principal, gift and points, and not with nothing entered`() {
        val view = openStored()
        view.clickText("余额冲减")
        waitFor("the payment methods") { shown()?.let { "现金" in dialogTexts(it) } == true }
        // With every amount empty, the write-down is refused with a toast naming the three fields.
        ensure()
        assertEquals("请输入扣减本金或扣减赠金或扣减积分", ShadowToast.getTextOfLatestToast())
        val rows = shown()!!.findViewById<RecyclerView>(R.id.rv_payment)
        // The cash row is found among the laid-out rows of rv_payment, and its amount field is
        // taken.
        val cash = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "现金" in texts(it) }.findViewById<EditText>(R.id.edit_amount)
        // Pasted whole, more than the 500.00 principal is refused as a typed one is.
        cash.setText("600")
        assertEquals("", cash.text.toString())
        // Principal 500 less 100 leaves 400 and the 100 gift less 50 leaves 50, so the balance is
        // 450. Points 300 less 10 leave 290.
        cash.setText("100")
        shown()!!.findViewById<EditText>(R.id.edit_donate).setText("50")
        shown()!!.findViewById<EditText>(R.id.edit_integral).setText("10")
        pause()
        ensure()
        // The other fields are read only after Balance shows the write-down is stored.
        waitFor("the write-down") { card("c10-1")["Balance"].asDouble == 450.0 }
        assertEquals(400.0, card("c10-1")["RealityBalance"].asDouble, 0.0)
        assertEquals(50.0, card("c10-1")["DonateBalance"].asDouble, 0.0)
        assertEquals(290.0, card("c10-1")["Integral"].asDouble, 0.0)
        waitFor { "450.00" in texts(view) }
    }

    @Test
    fun `a debt card is repaid, and its credit limit is set`() {
        val view = openStored("13900010003", "100301")
        // The repayment action is visible on this debt card and hides once the debt is paid.
        assertTrue(view.findViewById<View>(R.id.text_dept_repayment).isShown)
        view.findViewById<View>(R.id.text_dept_repayment).performClick()
        waitFor("the payment methods") { shown()?.let { "现金" in dialogTexts(it) } == true }
        val rows = shown()!!.findViewById<RecyclerView>(R.id.rv_payment)
        val cash = (0 until rows.childCount).map { rows.getChildAt(it) }.first { "现金" in texts(it) }.findViewById<EditText>(R.id.edit_amount)
        // The card owes 80. 800 is more than that and is left out of the field, while 80 brings
        // the stored Balance to 0.
        cash.setText("800")
        assertEquals("", cash.text.toString())
        cash.setText("80")
        ensure()
        waitFor("the repayment") { card("c10-4")["Balance"].asDouble == 0.0 }
        // The button hides only after the card reloads with no debt.
        waitFor("the reloaded card") { !view.findViewById<View>(R.id.text_dept_repayment).isShown }
        pause()
        view.findViewById<View>(R.id.text_dept_edit).performClick()
        // A credit limit of 1000 is stored as Overdue, with IsOverdue set to true.
        shown()!!.findViewById<EditText>(R.id.edit_amount).setText("1000")
        ensure()
        waitFor("the credit limit") { card("c10-4")["Overdue"].asDouble == 1000.0 }
        assertTrue(card("c10-4")["IsOverdue"].asBoolean)
        waitFor { "1000.00" in texts(view) }
    }
}
