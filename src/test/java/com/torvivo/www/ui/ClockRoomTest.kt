/*
 * Checks two of the manager's clock-room tiles: reordering technicians in the rotation list by
 * drag, and binding a clock reporter to a room. drag skips touch events. It finds the list's
 * ItemTouchHelper among the item decorations, reads its callback by reflection, and calls onMove
 * and then clearView. A confirmation dialog follows the drag. Results are checked on screen and in
 * the server's persons and clockDevices stores.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.ManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** The clock room: the rotation order (钟房安排) and the clock reporters (报钟器管理). */
class ClockRoomTest : ShopTest() {

    /** Drags the list's row at from onto the row at to, as the list's touch helper reports it. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        // ItemTouchHelper attaches itself to the list as an item decoration, which is how it is
        // found here. first throws if the list has none.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        // mCallback is a private field of ItemTouchHelper, read by reflection.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Both rows must be laid out. findViewHolderForAdapterPosition returns null for one that
        // is not, and the !! then fails.
        val moved = list.findViewHolderForAdapterPosition(from)!!
        callback.onMove(list, moved, list.findViewHolderForAdapterPosition(to)!!)
        callback.clearView(list, moved)
    }

    @Test
    fun `the rotation order is changed by dragging a technician before another`() {
        val home = logIn("13800000002")
        tap(home.findViewById(R.id.home_manager_fun_rv), "钟房安排")
        val order = launch(TechOrderActivity::class.java, home.nextStarted())
        val sections = order.findViewById<RecyclerView>(R.id.tech_order_rv)
        waitFor("the sections") { (sections.adapter?.itemCount ?: 0) > 2 }
        val section = scrolledRow(sections, "足疗师")
        // Only texts starting with C0 are technician codes, and C03 comes before C04 at the start.
        assertEquals(listOf("C03", "C04"), texts(section).filter { it.startsWith("C0") })
        // Dragging row 1 onto row 0 puts C04 first.
        drag(section.findViewById(R.id.item_room_section_rv), 1, 0)
        latestDialog().click(R.id.dialog_confirm_submit)
        // A section not found reads as no codes, so the wait retries instead of failing.
        waitFor("the new order") { row(sections, "足疗师")?.let { texts(it) }.orEmpty().filter { it.startsWith("C0") } == listOf("C04", "C03") }
        waitFor("the stored order") {
            val persons = server.store["persons"]!!.map { it["Code"].asString }
            // The stored persons list must hold C04 directly before C03.
            persons.indexOf("C03") - 1 == persons.indexOf("C04")
        }
    }

    @Test
    fun `a clock reporter is bound to a room`() {
        // The cast gives access to the fragment manager that holds ManagerFragment.
        val home = logIn("13800000002") as FragmentActivity
        // home_manager_4 brings up the manager tab, where the 报钟器管理 tile lives.
        home.findViewById<View>(R.id.home_manager_4).performClick()
        val tiles = home.supportFragmentManager.fragments.first { it is ManagerFragment }.requireView()
        tap(tiles, "报钟器管理")
        val devices = launch(ClockManagerListActivity::class.java, home.nextStarted())
        // 共2台，已绑定1台 means two reporters with one bound. Binding 报钟器B should raise the bound count
        // to 2.
        waitFor("the reporters") { devices.findViewById<TextView>(R.id.clock_manager_count).text == "共2台，已绑定1台" }
        tap(devices.findViewById(R.id.clock_manager_rv), "报钟器B")
        waitFor("the rooms") { "102" in dialogTexts() }
        tap(latestDialog().window!!.decorView, "102")
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the binding") { devices.findViewById<TextView>(R.id.clock_manager_count).text == "共2台，已绑定2台" }
        // 报钟器B is stored as dev11-2 and now carries RoomCode 102.
        assertEquals("102", server.store["clockDevices"]!!.first { it["Id"].asString == "dev11-2" }["RoomCode"].asString)
    }
}
