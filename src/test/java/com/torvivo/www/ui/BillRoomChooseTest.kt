/*
 * Tests the checkout room chooser reached from the 消费结账 tile, for a manager and for a technician
 * in a hand-card store. It checks which rooms are listed. It also checks that the menu button
 * starts ConsumeSettleActivity with the chosen codes in codeList. In the hand-card store, hand
 * cards can be added by code through a dialog before checkout.
 */
package com.torvivo.www.ui

import android.widget.EditText
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class BillRoomChooseTest : CashierTest() {

    @Test
    fun `the manager's checkout tile lists the rooms being billed and settles the chosen ones`() {
        val home = logIn("13800000002")
        // The tiles fill in after login, so the row lookup is retried until it stops throwing.
        waitFor("the tiles") { runCatching { row(home.findViewById(R.id.home_manager_fun_rv), "消费结账") }.isSuccess }
        row(home.findViewById(R.id.home_manager_fun_rv), "消费结账").performClick()
        val choose = home.follow<BillRoomChooseActivity>()
        waitFor("the rooms") { choose.shows("901") }
        assertTrue(listOf("902", "903", "¥206.00").all { choose.shows(it) })
        // Room 904 must not be listed, since only rooms being billed appear.
        assertFalse(choose.shows("904"))
        row(choose.findViewById(R.id.bill_room_rv), "901").performClick()
        row(choose.findViewById(R.id.bill_room_rv), "902").performClick()
        choose.click(R.id.baseMenuViewr)
        val settle = choose.nextStarted()
        assertEquals(ConsumeSettleActivity::class.java.name, settle.component?.className)
        // codeList holds the tapped rooms, 901 then 902.
        assertEquals(listOf("901", "902"), settle.getStringArrayListExtra("codeList"))
    }

    @Test
    fun `in a hand-card store the technician's tile checks out the hand cards of the chosen rooms, and none refused`() {
        // 三号店's technician.
        val home = logIn("13800000015")
        waitFor("the tiles") { runCatching { row(home.findViewById(R.id.home_fun_rv), "消费结账") }.isSuccess }
        row(home.findViewById(R.id.home_fun_rv), "消费结账").performClick()
        val choose = home.follow<BillRoomChooseActivity>()
        waitFor("the rooms") { choose.shows("1301") }
        assertTrue(choose.shows("选择结账手牌"))
        choose.click(R.id.baseMenuViewr)
        // With nothing chosen, the menu button only shows a toast and starts nothing.
        assertEquals("请先选择或添加手牌", ShadowToast.getTextOfLatestToast())
        row(choose.findViewById(R.id.bill_room_rv), "1301").performClick()
        // Choosing room 1301 brings in its hand card 301, which is what codeList later carries.
        waitFor("the room's hand card") { choose.shows("301") }
        // 添加手牌: an open card joins the checkout; a free one is not found.
        choose.click(R.id.bill_hand_code_add)
        val add = dialogWith(R.id.dialog_hand_code_et)
        add.findViewById<EditText>(R.id.dialog_hand_code_et).setText("306")
        tap(add.findViewById(R.id.dialog_hand_code_add))
        // Code 306 is refused as not found, and the field stays available for another code.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "手牌不存在" }
        add.findViewById<EditText>(R.id.dialog_hand_code_et).setText("307")
        tap(add.findViewById(R.id.dialog_hand_code_add))
        // An accepted code clears the input and is listed in the dialog.
        waitFor("the card added") { add.findViewById<EditText>(R.id.dialog_hand_code_et).text.isEmpty() && "307" in dialogTexts(add) }
        tap(add.findViewById(R.id.dialog_hand_code_submit))
        choose.click(R.id.baseMenuViewr)
        // Checkout sends hand-card codes, not room codes: the room's card first, then the added
        // one.
        assertEquals(listOf("301", "307"), choose.nextStarted().getStringArrayListExtra("codeList"))
    }
}
