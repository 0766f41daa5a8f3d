/*
 * Tests transfers from a member's stored card, starting on the 储值卡 tab. pickTarget leaves the
 * empty target slot, searches in transfer mode and brings card 100201 back as the target. Two
 * transfers are then sent: the first is checked by the card password and the second by an SMS
 * code, and after each the test reads the server's memberCards store. The numbers chain: c10-1
 * goes from 600 to 500 balance and from 300 to 250 points, while c10-3 gains 100 and then 50
 * balance, plus 50 points.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardStoredFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class MemberTransferTest : MemberShopTest() {

    /**
     * Fetches a member card from the server store by Id and fails at once if no card has that Id.
     */
    private fun card(id: String) = server.store["memberCards"]!!.first { it["Id"].asString == id }

    /** Picks 王芳's silver card as the target through the member search in transfer mode. */
    private fun MemberTransferActivity.pickTarget() {
        findViewById<View>(R.id.layout_tcard_empty).performClick()
        // Clicking the empty target slot opens the member card search, and its title shows that
        // the search is in transfer mode.
        val search = next(MemberCardActivity::class.java)
        assertEquals("会员转账", search.findViewById<TextView>(R.id.view_title).text)
        // The row for NO：100201 is picked by clicking its background image, which sends the card
        // back to the transfer screen.
        search.search("13900010002").row("NO：100201").findViewById<View>(R.id.image_bg).performClick()
        waitFor("the target card") { findViewById<TextView>(R.id.text_tcard_no).text == "No：100201" }
    }

    @Test
    fun `balance and points move to a card picked in transfer search, verified by password and then by SMS code`() {
        val view = openTab<CardStoredFragment>("储值卡")
        waitFor("the stored card") { "No：100101" in texts(view) }
        view.clickText("转账")
        val transfer = (view.context as MemberManagerActivity).next(MemberTransferActivity::class.java)
        transfer.pickTarget()
        transfer.findViewById<EditText>(R.id.edit_amount).setText("100")
        transfer.findViewById<EditText>(R.id.edit_integral).setText("50")
        transfer.findViewById<View>(R.id.btn_ensure).performClick()
        // The confirm click with no password is refused with a toast before the card is checked.
        assertEquals("请输入转出卡密码", ShadowToast.getTextOfLatestToast())
        transfer.findViewById<EditText>(R.id.edit_pwd).setText("000000")
        pause()
        transfer.findViewById<View>(R.id.btn_ensure).performClick()
        // A wrong password, 000000, is refused and nothing moves.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "密码错误" }
        transfer.findViewById<EditText>(R.id.edit_pwd).setText("123456")
        pause()
        transfer.findViewById<View>(R.id.btn_ensure).performClick()
        waitFor("the transfer") { card("c10-3")["Balance"].asDouble == 300.0 }
        // The source card ends at 600 − 100 = 500 balance and 300 − 50 = 250 points, and the
        // target's points rise by the same 50.
        assertEquals(listOf(500.0, 250.0, 100.0), listOf(card("c10-1")["Balance"], card("c10-1")["Integral"], card("c10-3")["Integral"]).map { it.asDouble })
        waitFor("the reloaded card") { "500.00" in texts(view) }
        pause()
        view.clickText("转账")
        val again = (view.context as MemberManagerActivity).next(MemberTransferActivity::class.java)
        again.pickTarget()
        again.findViewById<EditText>(R.id.edit_amount).setText("50")
        // The SMS tab replaces the password check, and the code the app asks for is read back from
        // the server's smsCodes for the source member's phone.
        again.findViewById<View>(R.id.tab_sms_code).performClick()
        again.findViewById<View>(R.id.btn_sms_code).performClick()
        waitFor("the SMS code") { server.smsCodes["13900010001"] != null }
        again.findViewById<EditText>(R.id.edit_sms_code).setText(server.smsCodes["13900010001"])
        pause()
        again.findViewById<View>(R.id.btn_ensure).performClick()
        // The second transfer moves only balance: 300 + 50 = 350.
        waitFor("the second transfer") { card("c10-3")["Balance"].asDouble == 350.0 }
        // Both transfers are in the card's records of today.
        pause()
        val records = view.openTradeRecords().findViewById<View>(R.id.rv_content)
        // Today's records list both outgoing amounts and the -50 points of the first transfer.
        waitFor("the transfers' records") { texts(records).containsAll(listOf("转出", "-100.00", "-50.00", "积分：-50")) }
    }
}
