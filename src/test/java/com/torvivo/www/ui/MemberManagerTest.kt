/*
 * Exercises the member manager page for member m10-1: the stored-card tab, editing the name and
 * remark, changing the card password in its dialog, the four preference lists, and every tab after
 * the screen is rotated. The edit and password tests drive the views and then read the test
 * server's "members" store, so a pass means the change reached the server and not only the screen.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardEquityFragment
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.torvivo.www.ui.fragment.CardTicketFragment
import com.torvivo.www.ui.fragment.MemberLoveFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MemberManagerTest : MemberShopTest() {

    /**
     * Looks up a member record in the server store by Id; first throws when nothing matches, so a
     * missing record fails the test at once.
     */
    private fun member(id: String) = server.store["members"]!!.first { it["Id"].asString == id }

    @Test
    fun `the member's page shows the member and the stored card, and saves the edited info`() {
        val page = openMember()
        // The stored-card fragment is found among the activity's fragments, and its view must show
        // the card number, the 600.00 balance and the card level together.
        waitFor("the stored card") {
            texts(page.supportFragmentManager.fragments.first { it is CardStoredFragment }.requireView()).containsAll(listOf("No：100101", "600.00", "金卡"))
        }
        assertEquals("Tel:13900010001", page.findViewById<TextView>(R.id.member_manager_phone).text)
        page.findViewById<View>(R.id.member_manager_edit).performClick()
        // shown() is called again for each field, so every step acts on the dialog that is on top
        // after the edit click.
        shown()!!.findViewById<EditText>(R.id.view_name).setText("张伟强")
        shown()!!.findViewById<EditText>(R.id.view_remark).setText("喜欢安静")
        shown()!!.findViewById<View>(R.id.btn_ensure).performClick()
        // The test waits for the name because the save finishes asynchronously, and only then
        // reads the remark from the same record.
        waitFor("the saved member") { member("m10-1")["UserName"].asString == "张伟强" }
        assertEquals("喜欢安静", member("m10-1")["Remark"].asString)
        waitFor { page.findViewById<TextView>(R.id.member_manager_name).text == "张伟强" }
    }

    @Test
    fun `the card password changes with the old one, and not while the two new ones differ`() {
        val page = openMember()
        page.findViewById<View>(R.id.member_manager_pwd).performClick()
        val dialog = shown()!!
        dialog.findViewById<EditText>(R.id.edit_old_pwd).setText("123456")
        dialog.findViewById<EditText>(R.id.edit_new_pwd).setText("654321")
        dialog.findViewById<EditText>(R.id.edit_ensure_pwd).setText("654322")
        dialog.findViewById<View>(R.id.btn_ensure).performClick()
        // The new and confirm passwords differ (654321 against 654322), so the app refuses with a
        // toast and the stored password stays 123456.
        assertEquals("新密码与确认密码不一致，请检查后重新提交", ShadowToast.getTextOfLatestToast())
        assertEquals("123456", member("m10-1")["Pwd"].asString)
        dialog.findViewById<EditText>(R.id.edit_ensure_pwd).setText("654321")
        pause()
        // The same dialog object is reused, and this second click sends the change now that both
        // new fields match.
        dialog.findViewById<View>(R.id.btn_ensure).performClick()
        waitFor("the new password") { member("m10-1")["Pwd"].asString == "654321" }
        waitFor("the dialog to close") { !dialog.isShowing }
        // Once the dialog closes, the page's password entry is visible again.
        assertTrue(page.findViewById<View>(R.id.member_manager_pwd).isShown)
    }

    @Test
    fun `the preference page shows the member's technicians, items, goods and rooms`() {
        val love = openTab<MemberLoveFragment>("消费偏好")
        waitFor("the preferences") { "A01李技师 x6.0" in texts(love.findViewById(R.id.rv_love_tech)) }
        // The lists are compared in the order technicians, items, goods, rooms, and each entry is
        // a name followed by x and a count with one decimal.
        assertEquals(listOf(listOf("A01李技师 x6.0", "A02周技师 x2.0"), listOf("足疗 x8.0", "推拿 x3.0"), listOf("菊花茶 x4.0"), listOf("102 x5.0")),
            listOf(R.id.rv_love_tech, R.id.rv_love_proj, R.id.rv_love_shop, R.id.rv_love_room).map { texts(love.findViewById(it)) })
    }

    @Test
    fun `the member's page shows its cards and preferences again once the screen has turned`() {
        val page = openMember()
        waitFor("the stored card") { "No：100101" in texts(page.supportFragmentManager.fragments.first { it is CardStoredFragment }.requireView()) }
        // turned() yields the recreated activity, and each tab is looked up on it by its title, so
        // these checks cover the fragments restored after the configuration change.
        val turned = page.turned()
        waitFor("the stored card again") { "No：100101" in texts(turned.tab<CardStoredFragment>("储值卡")) }
        waitFor("the equity card") { "No：100102" in texts(turned.tab<CardEquityFragment>("权益卡")) }
        waitFor("the count card") { "足疗十次卡" in texts(turned.tab<CardTicketFragment>("次卡")) }
        waitFor("the preferences") { "A01李技师 x6.0" in texts(turned.tab<MemberLoveFragment>("消费偏好")) }
    }
}
