/*
 * Drives the hand-card detail screen under Robolectric by opening it for a card code and tapping
 * its views, menu entries and dialogs. Each test then checks the result in the test server's
 * records, read back through handCard or server.store, or in the screen's texts. The screen's
 * requests finish asynchronously, so every such check runs inside waitFor. Dialogs are found as
 * the latest one shown, so a test taps through one dialog before it opens the next. Tests that
 * reopen a card or need batch mode also pass a board built by handBoard into detail.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class HandDetailTest : ShopTest() {

    /** Taps the card in the hand-card picker and submits it. */
    private fun pickCard(code: String) {
        // dialogWith is given the grid id and the wanted code, so the dialog it returns is the
        // picker that lists that code. The card's row is clicked to select it before the picker is
        // submitted.
        val picker = dialogWith(R.id.simple_rv_grid_4_rv, code)
        rowWith(picker.findViewById(R.id.simple_rv_grid_4_rv), code).performClick()
        picker.findViewById<View>(R.id.dialog_base_submit).performClick()
    }

    @Test
    fun `the detail shows the card's consumption, deposit and freeze history`() {
        val detail = detail("301")
        // The wait ends when the hint image becomes visible, which this test treats as the sign
        // that the freeze history has loaded, so the texts read after it include those rows.
        waitFor("the freeze history") { detail.findViewById<View>(R.id.image_hint).isShown }
        val shown = texts(detail.window.decorView)
        // The assertion message is the full list of shown texts, so a failure prints what the
        // screen actually displayed.
        assertTrue(shown.toString(), shown.containsAll(listOf("手牌：301", "1301", "H31", "(押金:50.0)", "¥198.00", "孙领班", "常客")))
        // Only the end of the consumption line is matched, so any text before the service name in
        // that line does not matter.
        assertTrue(shown.any { it.endsWith("足疗") })
    }

    @Test
    fun `a linked card shows each card of its link`() {
        val detail = detail("302")
        val chips = detail.findViewById<RecyclerView>(R.id.room_detail_manager_link_rv)
        // The chips must list the card itself, its linked card and a final entry for all, in
        // exactly that order, because list equality checks order as well as content.
        waitFor("the linked cards") { texts(chips) == listOf("302", "303", "全部") }
        // Tapping the other card's chip switches the consumption list and the settle title to card
        // 303.
        rowWith(chips, "303").performClick()
        waitFor("the other card's consumption") { texts(detail.window.decorView).any { it.endsWith("推拿") } }
        assertEquals("手牌：303", detail.findViewById<TextView>(R.id.room_detail_manager_settle_title).text)
    }

    @Test
    fun `the opening salesperson and the remark change`() {
        val detail = detail("301")
        detail.findViewById<View>(R.id.edit_sales).performClick()
        // The change dialog is kept so the wait below can tell when the staff picker has opened
        // over it: getLatestDialog returns a different dialog only then.
        val change = ShadowDialog.getLatestDialog()
        change.findViewById<View>(R.id.picker_hand_sales_new).performClick()
        waitFor("the staff") { ShadowDialog.getLatestDialog() !== change }
        val staff = ShadowDialog.getLatestDialog()
        // rowWith throws while the staff row is not listed yet, and runCatching turns that into a
        // false result for the wait.
        waitFor("the floor staff") { runCatching { rowWith(staff.window!!.decorView, "钱推销") }.isSuccess }
        // The click goes to the layout_content view inside the row, whose id comes from the
        // com.saas.xyu library's resources.
        rowWith(staff.window!!.decorView, "钱推销").findViewById<View>(com.saas.xyu.R.id.layout_content).performClick()
        // The picker's count text confirms that one person is selected before it is submitted.
        waitFor("the salesperson chosen") { "已选1人" in texts(staff.window!!.decorView) }
        staff.findViewById<View>(R.id.dialog_base_submit).performClick()
        // The staff picker is submitted first and the change dialog second. The server record must
        // hold the new sales id before the detail's label is checked.
        change.findViewById<View>(R.id.picker_item_change_tech_submit).performClick()
        waitFor("the new salesperson") { handCard("301")["SalesId"].asString == "p13-sale" }
        waitFor("the name shown") { detail.findViewById<TextView>(R.id.text_hand_sales).text == "钱推销" }
        detail.findViewById<View>(R.id.room_detail_manager_remark_edit).performClick()
        // The remark dialog is found by its edit field, filled, and submitted. The stored
        // LeaveMessage and then the shown remark must both equal the typed text.
        dialogWith(R.id.dialog_room_msg_et).findViewById<android.widget.EditText>(R.id.dialog_room_msg_et).setText("要热水")
        tapDialog(R.id.dialog_msg_submit)
        waitFor("the remark") { handCard("301")["LeaveMessage"].asString == "要热水" }
        waitFor("the remark shown") { detail.findViewById<TextView>(R.id.room_detail_manager_remark).text == "要热水" }
    }

    @Test
    fun `the menu's consumption entries open the order screen, batch transfer its picker`() {
        val detail = detail("301")
        detail.menu("新增消费")
        // Only the first entry's activity is launched, to check that the store's items load. The
        // second entry is checked only by the class of the intent it starts.
        val add = launch(ConsumeAddActivity::class.java, detail.nextStarted())
        waitFor("the store's items") { texts(add.window.decorView).containsAll(listOf("足疗", "采耳")) }
        detail.menu("消费补单")
        assertEquals(ConsumeAddActivity::class.java.name, detail.nextStarted().component?.className)
        detail.menu("批量转单")
        // Batch transfer starts no screen; it only shows the transfer layout inside the detail.
        assertTrue(detail.findViewById<View>(R.id.room_detail_manager_trans_layout).isShown)
    }

    @Test
    fun `in batch mode the menu dispatches, orders goods or records consumption for a chosen area or room`() {
        // Opening card 411 with a board built from these arguments gives the batch-mode menu. The
        // assertion checks that the three batch entries are present and that two single-card
        // entries are absent.
        val detail = detail("411", handBoard("13800000016", "411"))
        val menu = texts(detail.findViewById(R.id.room_detail_manager_menu_rv))
        assertTrue(menu.toString(), menu.containsAll(listOf("安排技师", "商品下单", "消费录单")) && "新增消费" !in menu && "手牌出房" !in menu)
        for (entry in listOf("安排技师", "商品下单", "消费录单")) {
            detail.menu(entry)
            // Each entry must show the dialog fragment tagged area_or_room_dialog_fragment. All
            // dialog fragments are then dismissed, so the next entry's wait cannot match the
            // picker left over from the previous one.
            waitFor("the area or room picker") { detail.fragments<androidx.fragment.app.DialogFragment>().any { it.tag == "area_or_room_dialog_fragment" && it.isResumed } }
            detail.fragments<androidx.fragment.app.DialogFragment>().forEach { it.dismissAllowingStateLoss() }
        }
    }

    @Test
    fun `cards are linked and changed from the menu`() {
        val detail = detail("301")
        detail.menu("联牌拆牌")
        pickCard("302")
        // Linking stores the same joined code list on both cards, and card 303, left out of the
        // pick, must stay unlinked.
        waitFor("the cards linked") { listOf("301", "302").all { handCard(it)["LinkHandCardCodeList"].asString == "301,302" } }
        assertEquals(false, handCard("303")["IsLink"].asBoolean)
        detail.menu("换牌")
        pickCard("305")
        // Changing card 301 to 305 asks for a confirmation. Afterwards the new card's state is 2
        // and the old card's state is 1.
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card changed") { handCard("305")["HandCardState"].asInt == 2 && handCard("301")["HandCardState"].asInt == 1 }
    }

    @Test
    fun `a card moves to another room, then goes out of it`() {
        val detail = detail("301")
        detail.menu("手牌转房")
        // The target-room field opens the room picker, and pickRoom chooses 1302. The wait
        // confirms that the transfer dialog shows 1302 before it is submitted.
        dialogWith(R.id.picker_item_trans_target_room).findViewById<View>(R.id.picker_item_trans_target_room).performClick()
        pickRoom("1302")
        waitFor("the target room") { "1302" in texts(dialogWith(R.id.picker_item_trans_target_room).window!!.decorView) }
        dialogWith(R.id.picker_item_change_tech_submit).findViewById<View>(R.id.picker_item_change_tech_submit).performClick()
        waitFor("the card moved") { handCard("301")["RoomCode"].asString == "1302" }
        detail.menu("手牌出房")
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card out of its room, and the detail closed") {
            // An emptied room code may come back as JSON null or as an empty string, so both count
            // as out of the room. The detail must also be finishing.
            handCard("301")["RoomCode"].let { it.isJsonNull || it.asString.isEmpty() } && detail.isFinishing
        }
    }

    @Test
    fun `a card without a room goes into one, then is returned with its deposit refunded`() {
        // One board is shared by both detail screens, so card 307 is reopened from the same board
        // after the first screen closes.
        val hand = handBoard()
        val detail = detail("307", hand)
        detail.menu("手牌进房")
        pickRoom("1302")
        waitFor("the card in the room, and the detail closed") {
            // The ?. chain yields null when the field is absent or JSON null, so the comparison
            // stays false until the server sets the room.
            handCard("307")["RoomCode"]?.takeIf { !it.isJsonNull }?.asString == "1302" && detail.isFinishing
        }
        val returned = detail("307", hand)
        returned.menu("退牌")
        // The confirmation names the card and its 30.00 deposit. The refund asserted below is the
        // same 30.0.
        assertTrue("[307]手牌，押金30.00元。是否退牌退押金" in dialogTexts())
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card returned") { handCard("307")["HandCardState"].asInt == 1 && handCard("307")["DepositMoney"].asDouble == 0.0 }
        // The deposit record is looked up once before the wait, so the wait reads that same object
        // and passes only if the server changes it in place.
        val deposit = server.store["handDeposits"]!!.first { it["DepositNo"].asString == "d13-3" }
        waitFor("the deposit refunded") { deposit["PayState"].asInt == 2 }
        assertEquals(30.0, deposit["RefundAmount"].asDouble, 0.0)
    }

    @Test
    fun `a card is frozen, a frozen one offers only unfreezing`() {
        val hand = handBoard()
        val detail = detail("301", hand)
        detail.menu("冻结")
        tapDialog(R.id.dialog_confirm_submit)
        // Freezing card 301 sets its state to 5, and the detail is closed before another card is
        // opened.
        waitFor("the card frozen") { handCard("301")["HandCardState"].asInt == 5 }
        close(detail)
        val frozen = detail("304", hand)
        // Card 304 is expected to be frozen already, so its menu must hold the unfreeze entry and
        // nothing else. Unfreezing it sets its state to 2.
        assertEquals(listOf("解冻"), texts(frozen.findViewById(R.id.room_detail_manager_menu_rv)))
        frozen.menu("解冻")
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card unfrozen") { handCard("304")["HandCardState"].asInt == 2 }
    }
}
