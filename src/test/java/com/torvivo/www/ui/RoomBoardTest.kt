/*
 * Tests the room manager board reached from a manager tile. board opens the 房间 tile and returns
 * once rooms 103 and 210 are listed, shown reads every text of the board's fragment, and the shows
 * overload waits until some room codes appear and others do not. filter taps one of the fragment's
 * filter tabs and picks an entry from its popup. Tests cover grouping, the tab sets of different
 * stores, filters, tapping free or occupied rooms, assigning scanned orders to a room, and room
 * changes pushed over a socket.
 */
package com.torvivo.www.ui

import android.Manifest
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.tap
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.RoomManagerFragment
import com.torvivo.www.ui.model.RoomModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class RoomBoardTest : RoomShopTest() {

    /**
     * Waiting for two known rooms makes every test start from a loaded board.
     */
    private fun board() = (managerTile("房间") as RoomManagerActivity).also { board ->
        waitFor("the rooms") { board.shown().containsAll(listOf("103", "210")) }
    }

    private fun RoomManagerActivity.shown() = texts(fragmentView<RoomManagerFragment>())

    /** Waits until the board shows all of these room codes and none of those. */
    private fun RoomManagerActivity.shows(codes: List<String>, not: List<String>) =
        waitFor("$codes without $not") { shown().containsAll(codes) && shown().none { it in not } }

    private fun RoomManagerActivity.filter(tab: Int, pick: String) {
        tap(fragmentView<RoomManagerFragment>().findViewById(tab))
        popupPick(pick)
    }

    @Test
    fun `the room board shows the store's rooms by type in its tabs, and the grouping picker regroups them by floor`() {
        val board = board()
        assertTrue(board.shown().any { it.startsWith("单人间（") })
        assertTrue(texts(board.findViewById(R.id.room_manager_tab)).containsAll(listOf("房间", "技师")))
        board.click(R.id.tech)
        val picker = ShadowDialog.getLatestDialog()
        picker.findViewById<WheelView>(R.id.picker_list_wheel).setDefaultValue("按楼层")
        picker.findViewById<View>(R.id.dialog_base_submit).performClick()
        // After regrouping, group headers start with a floor name followed by （, and the room-type
        // headers are gone.
        waitFor("the floors") { board.shown().any { it.startsWith("二楼（") } }
        assertFalse(board.shown().any { it.startsWith("单人间（") })
    }

    @Test
    fun `a hand-plate store's board adds the hand-card tab, and a batch store without rooms keeps only technicians and hand cards`() {
        val plate = managerTile("房间/手牌", "13800000013")
        // A store with hand plates adds 手牌 after the room and technician tabs, in this order.
        assertEquals(listOf("房间", "技师", "手牌"), texts(plate.findViewById(R.id.room_manager_tab)))
        val batch = managerTile("房间/手牌", "13800000016", "五号店")
        // A batch store without rooms drops the 房间 tab and keeps the other two.
        assertEquals(listOf("技师", "手牌"), texts(batch.findViewById(R.id.room_manager_tab)))
    }

    @Test
    fun `the board's filters, opener, charging box and search each narrow the rooms shown`() {
        val board = board()
        board.filter(R.id.room_manager_tab_type, "豪华间")
        // Each filter is set back (to 全部, or 楼层 for the floor tab) before the next, so the results
        // never combine.
        board.shows(listOf("210", "211"), not = listOf("103"))
        board.filter(R.id.room_manager_tab_type, "全部")
        board.filter(R.id.room_manager_tab_floor, "二楼")
        board.shows(listOf("210"), not = listOf("103"))
        board.filter(R.id.room_manager_tab_floor, "楼层")
        board.filter(R.id.room_manager_tab_bed, "1")
        board.shows(listOf("103"), not = listOf("210"))
        board.filter(R.id.room_manager_tab_bed, "全部")
        board.filter(R.id.room_manager_tab_status, "维修")
        board.shows(listOf("107"), not = listOf("103"))
        board.filter(R.id.room_manager_tab_status, "全部")
        val view = board.fragmentView<RoomManagerFragment>()
        tap(view.findViewById(R.id.room_manager_tab_order))
        // With the order tab active, 210 shows while 211 and 103 do not.
        board.shows(listOf("210"), not = listOf("211", "103"))
        tap(view.findViewById(R.id.room_manager_tab_order))
        view.findViewById<CheckBox>(R.id.room_manager_charging).isChecked = true
        board.shows(listOf("210"), not = listOf("211"))
        view.findViewById<CheckBox>(R.id.room_manager_charging).isChecked = false
        view.findViewById<View>(R.id.room_manager_search_img).performClick()
        // The search matches part of the room code: 21 keeps 210 and 211 and drops 103.
        view.findViewById<EditText>(R.id.room_manager_search_et).setText("21")
        board.shows(listOf("210", "211"), not = listOf("103"))
    }

    @Test
    fun `tapping a free room opens its detail, an occupied one its consumption`() {
        val board = board()
        board.fragmentView<RoomManagerFragment>().row("103").performClick()
        val detail = board.nextStarted()
        assertEquals(RoomManagerDetailActivity::class.java.name, detail.component?.className)
        // A free room's detail receives the whole room model under key_obj.
        assertEquals("103", detail.getParcelableExtra<RoomModel>("key_obj")?.roomCode)
        board.fragmentView<RoomManagerFragment>().row("210").performClick()
        val settle = board.nextStarted()
        assertEquals(RoomManagerDetailSettleActivity::class.java.name, settle.component?.className)
        // An occupied room's settle screen receives only the room code under id.
        assertEquals("210", settle.getStringExtra("id"))
    }

    @Test
    fun `a reservation or group-buy order scanned on the board is assigned to the free room tapped`() {
        // Camera permission is granted before each scan, since the scan button is tapped again for
        // the second order.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val board = board()
        board.window.decorView.tap("扫码")
        // The scanned text carries the customer's phone after yy:, and the board then lists that
        // customer's orders.
        close(board.scan("yy:13900000008"))
        waitFor("the customer's orders") { board.shown().containsAll(listOf("孙先生", "足疗")) }
        board.fragmentView<RoomManagerFragment>().row("103").performClick()
        // Tapping a free room while orders are listed asks to assign them to that room, naming it.
        assertTrue(dialogTexts().contains("是否安排到【103】房"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the assignment") { server.store["roomAssignments"]?.any { it["bookingId"].asString == "yy8-1" } == true }
        // The booking's assignment holds exactly one room, 103.
        val room = server.store["roomAssignments"]!!.first { it["bookingId"].asString == "yy8-1" }["roomAssignments"].asJsonArray.single().asJsonObject
        assertEquals("103", room["roomId"].asString)
        waitFor("the orders cleared") { "孙先生" !in board.shown() }
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        board.window.decorView.tap("扫码")
        close(board.scan("yy:13900000018"))
        waitFor("the group-buy order") { board.shown().containsAll(listOf("郑女士", "推拿")) }
        pause()
        board.fragmentView<RoomManagerFragment>().row("103").performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // Booking assignments carry no subOrderId, so the safe call skips them while looking for
        // the group-buy order.
        waitFor("the group-buy assignment") { server.store["roomAssignments"]!!.any { it["subOrderId"]?.asString == "tg8-1" } }
        val buy = server.store["roomAssignments"]!!.first { it["subOrderId"]?.asString == "tg8-1" }
        assertEquals("13900000018" to "103", buy["customerPhone"].asString to buy["roomAssignments"].asJsonArray.single().asJsonObject["roomId"].asString)
        // Once assigned, the customer's name leaves the board.
        waitFor("the group-buy order cleared") { "郑女士" !in board.shown() }
    }

    @Test
    fun `a room pushed over the socket changes on the board`() {
        val board = board()
        // The push is sent only after the board has opened its socket.
        waitFor("the socket") { server.openSockets > 0 }
        // The repository passes changes on to the board at most once in 500 ms.
        Thread.sleep(600)
        // The pushed record carries the room's state and its names; the check reads only the state
        // name 脏房 in room 103's row.
        server.push(1, listOf(mapOf("RoomCode" to "103", "RoomState" to 5, "RoomStateName" to "脏房", "RoomTypeName" to "单人间", "FloorName" to "一楼")))
        waitFor("the dirty room") { texts(board.fragmentView<RoomManagerFragment>().row("103")).contains("脏房") }
    }
}
