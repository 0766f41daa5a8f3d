/*
 * Tests the room detail screen reached from the manager's room board, using RoomShopTest's helpers
 * to tap through the screens and confirm dialogs. Each test then waits for the test server's store
 * to reach the expected room, booking or remark values. The shared helper act presses the detail's
 * main button, confirms its question and waits for the state change and for the screen to close.
 * State codes are read back as plain integers: the waits label 1 as a free room, 3 booked, 5 dirty
 * and 7 under repair. A socket push of state 4 sends an open detail on to the consumption screen.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.view.InfoInputShowView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RoomDetailTest : RoomShopTest() {

    /**
     * Looks the room up by RoomCode in the store's "rooms" collection; record uses first, so an
     * unknown code throws rather than returning a state.
     */
    private fun state(code: String) = record("rooms", "RoomCode", code)["RoomState"].asInt

    /** Presses the detail's main button, confirms its question and waits for the room's new state. */
    private fun act(code: String, button: String, question: String, newState: Int) = openRoom(code).also { detail ->
        waitFor(button) { texts(detail.window.decorView).contains(button) }
        // The button's text is checked first because the same submit id carries different actions
        // by state: on a booked room it starts check-in instead of asking a question.
        detail.click(R.id.room_detail_btn_submit)
        confirm(question)
        // The store is checked before the screen because the detail only finishes after the server
        // has taken the change.
        waitFor("room $code in state $newState") { state(code) == newState }
        waitFor("the detail closed") { detail.isFinishing }
    }

    @Test
    fun `a free room is opened on a screen without the lines of the room's settled bills`() {
        // act returns the finished detail, and start builds the screen it started next, so the
        // consumption screen of the newly opened room is read here.
        val settle = start(act("101", "开房", "是否开房", 8))
        // The menu is built once the lines are in; room 101's bills 14001, 14004 and 14005 are settled.
        waitFor("the room's lines") { texts(settle.window.decorView).contains("退房") }
        // The empty-list text shows that none of the settled bills' lines were carried onto the
        // new screen.
        assertTrue(texts(settle.window.decorView).contains("暂无数据"))
    }

    @Test
    fun `cleaning a dirty room is finished`() { act("105", "清房完成", "是否清房", 1) }

    @Test
    fun `repairing a room is finished`() { act("107", "维修完成", "是否完成维修", 1) }

    @Test
    fun `a booked room's booking is cancelled, and the room is free again`() {
        val detail = openRoom("108")
        detail.click(R.id.room_detail_btn_left)
        confirm("是否取消预约")
        // Booking ag8-1 is room 108's booking; State 3 is what the wait labels as cancelled.
        waitFor("the cancelled booking") { record("appointments", "GroupId", "ag8-1")["State"].asInt == 3 }
        waitFor("the toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "取消成功" }
        assertEquals(1, state("108"))
        // The detail stays open and rebuilds itself with a free room's buttons instead of
        // finishing, unlike the flows that go through act.
        waitFor("the detail of a free room") { texts(detail.window.decorView).containsAll(listOf("开房", "预约")) }
    }

    @Test
    fun `a booked room's entries open the booking's edit and check-in, a free room's books it`() {
        val booked = openRoom("108")
        booked.click(R.id.room_detail_edit)
        val edit = booked.nextStarted()
        assertEquals(PreOrderEditActivity::class.java.name, edit.component?.className)
        // The edit screen gets the booking's GroupId under "id", not the room code.
        assertEquals("ag8-1", edit.getStringExtra("id"))
        booked.click(R.id.room_detail_btn_submit)
        // Only the intents are checked; neither the edit nor the check-in screen is launched.
        assertEquals(PreOrderDoneActivity::class.java.name, booked.nextStarted().component?.className)
        val free = openRoom("101")
        free.click(R.id.room_detail_btn_left)
        val add = start(free)
        assertTrue(add is PreOrderAddActivity)
        assertEquals("101", add.findViewById<InfoInputShowView>(R.id.pre_order_room_no).value)
        add.click(R.id.pre_order_time)
        // Accepts the time picker's preset time so that the booking form can be submitted.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        add.click(R.id.pre_order_submit)
        confirm("是否确认预约")
        waitFor("the booked room") { state("101") == 3 }
        waitFor("the detail of a booked room") { texts(free.window.decorView).containsAll(listOf("取消预约", "预约入客")) }
        // Cancelling here cancels this booking, not 郝先生's, which holds room 904.
        free.click(R.id.room_detail_btn_left)
        confirm("是否取消预约")
        waitFor("the booking cancelled") { state("101") == 1 }
        // Booking ap11-1 must still be in State 1 and room 904 still in state 3, which shows the
        // cancel hit only the booking just made.
        assertEquals(listOf(1, 3), listOf(record("appointments", "GroupId", "ap11-1")["State"].asInt, state("904")))
    }

    @Test
    fun `a free room's menu dispatches technicians, orders goods, marks it dirty and sets it under repair`() {
        val detail = openRoom("103")
        val menu = detail.findViewById<View>(R.id.room_empty_manager_menu_rv)
        // The last menu entry is waited for because the list fills only after its data arrives.
        waitFor("the menu") { texts(menu).contains("维修房") }
        for ((entry, orderType) in listOf("技师派工" to 1, "商品下单" to 2)) {
            tap(menu.row(entry))
            // The consumption screen is read from the application's queue of started activities,
            // since the taps go through the menu rather than an activity helper.
            val add = shadowOf(app).nextStartedActivity
            assertEquals(ConsumeAddActivity::class.java.name, add.component?.className)
            // orderType 1 is expected for dispatching and 2 for ordering goods; the default 0
            // would show up if the extra were missing.
            assertEquals("103" to orderType, add.getStringExtra("roomCode") to add.getIntExtra("orderType", 0))
        }
        // These two entries change the room without a confirmation dialog, so the store is polled
        // right after the tap.
        tap(menu.row("置为脏房"))
        waitFor("the dirty room") { state("103") == 5 }
        tap(menu.row("维修房"))
        waitFor("the room under repair") { state("103") == 7 }
    }

    @Test
    fun `a room's remark is left on the remark screen`() {
        val detail = openRoom("105")
        // Room 105's stored remark is already shown on the detail before it is edited.
        assertTrue(texts(detail.window.decorView).contains("床单已换"))
        detail.click(R.id.room_detail_msg)
        val remark = start(detail)
        remark.findViewById<EditText>(R.id.room_remark_input).setText("换新毛巾")
        remark.click(R.id.room_remark_submit)
        waitFor("the remark") { record("rooms", "RoomCode", "105")["LeaveMessage"].asString == "换新毛巾" }
    }

    @Test
    fun `the detail turns to the consumption view when its room is taken`() {
        val detail = openRoom("103")
        // The push must wait for an open socket, or no screen would receive it.
        waitFor("the socket") { server.openSockets > 0 }
        server.push(1, listOf(mapOf("RoomCode" to "103", "RoomState" to 4, "RoomStateName" to "上钟")))
        val settle = detail.nextStarted()
        assertEquals(RoomManagerDetailSettleActivity::class.java.name, settle.component?.className)
        // The consumption screen gets the whole room model as a parcelable under "key_obj", not
        // just the code.
        assertEquals("103", settle.getParcelableExtra<com.torvivo.www.ui.model.RoomModel>("key_obj")?.roomCode)
    }
}
