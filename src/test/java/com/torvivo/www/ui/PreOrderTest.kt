/*
 * Tests the appointment screens against the test server's store. It covers the manager's list with
 * its state tabs, a technician's own list, the cancel, edit, check-in and add flows, and the
 * room-detail buttons that lead into them. Helpers find views by their visible text and move
 * between screens by launching the class of the intent an activity started. Each change is checked
 * on both sides: the stored appointment or room record, and the screen or list that shows it.
 * Dialogs are reached through the window of the dialog shown last.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ResAppointmentDayListModel
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.GSON
import com.torvivo.www.ui.view.InfoInputShowView
import com.torvivo.www.ui.view.InfoInputView
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The appointment list with its tabs and row actions, and the add, edit and check-in screens. */
class PreOrderTest : ShopTest() {
    /**
     * Parses the ArrivalTime string the server stores back into milliseconds, using the device's
     * default locale and time zone.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    /**
     * first throws when no appointment has the group id, so each lookup also checks that the
     * record exists.
     */
    private fun appointment(id: String) = server.store["appointments"]!!.first { it["GroupId"].asString == id }
    private fun room(code: String) = server.store["rooms"]!!.first { it["RoomCode"].asString == code }

    /** The innermost row of a list under view that shows the text. */
    private fun row(view: View, text: String): View? = when {
        // Only a RecyclerView's children can be returned. The first child whose texts include the
        // target is taken and searched again for a list nested inside it, falling back to the
        // child itself. Any other group is searched through inner(), and a plain view gives null.
        view !is ViewGroup -> null
        view is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { text in texts(it) }
            ?.let { inner(it, text) ?: it }
        else -> inner(view, text)
    }

    /**
     * The children are searched lazily in order, stopping at the first subtree that yields a row.
     * A group with no RecyclerView under it gives null.
     */
    private fun inner(view: View, text: String): View? =
        (view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { row(g.getChildAt(it), text) }.firstOrNull() }

    private fun Activity.shows(text: String) = text in texts(window.decorView)

    private fun Activity.waitRow(text: String): View {
        // row is looked up again after the wait, and the !! holds because the wait ends only once
        // the lookup is non-null.
        waitFor(text) { row(window.decorView, text) != null }
        return row(window.decorView, text)!!
    }

    /**
     * Only the dialog shown last is reachable, so a dialog opened by a later step replaces the one
     * seen here.
     */
    private fun dialog() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps the dialog's confirm button. */
    private fun confirm() = dialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()

    /** The manager home's 预约管理 tile opens the list. */
    private fun openList(): Activity {
        val home = logIn("13800000002")
        home.waitRow("预约管理").performClick()
        // Tapping the tile only starts an intent; launch creates the list activity from it.
        return launch(PreOrderListActivity::class.java, home.nextStarted())
    }

    /** The row of the named guest in the list, then the screen its button starts. */
    private fun Activity.rowAction(guest: String, button: Int): Activity {
        waitRow(guest).findViewById<View>(button).performClick()
        val intent = nextStarted()
        // The target class is read from the started intent, so the one helper serves both the edit
        // button and the check-in button, which open different screens.
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    @Test
    fun `the manager's appointment list shows each state in its tab, with reception, time and countdown or overtime`() {
        val list = openList()
        val soon = texts(list.waitRow("孙先生"))
        assertTrue(soon.containsAll(listOf("预约中", "接待：M01", "时间：2026-01-01 19:00:00", "1202", "T1201", "足疗")))
        // The countdown depends on when the test runs, so the match only fixes a count from 80 to
        // 89 minutes.
        assertTrue(soon.any { it.matches(Regex("约8\\d'分钟后到店")) })
        assertTrue(texts(list.waitRow("钱女士")).any { it.startsWith("已超时") })
        assertTrue(!list.shows("周先生") && !list.shows("吴女士"))
        // Each tab's page lists the appointments of its state (read from its list, as pages that
        // load while the pager scrolls are laid out only on the next frame the device draws).
        for ((tab, type, states) in listOf(
            Triple(R.id.pre_order_tab_2, 2, listOf("已入客")),
            Triple(R.id.pre_order_tab_3, 3, listOf("已取消")),
            Triple(R.id.pre_order_tab_4, 0, listOf("预约中", "预约中", "已入客", "已取消"))
        )) {
            list.findViewById<View>(tab).performClick()
            // Comparing the whole list of states checks their order and that no other of our
            // appointments appear. Type 0 is the last tab's page, which lists every state.
            waitFor("tab $type") { list.rows(type)?.map { it.stateStr } == states }
        }
    }

    /** The appointments of ours the page of a type lists, once loaded. */
    private fun Activity.rows(type: Int) = (this as PreOrderListActivity).supportFragmentManager.fragments
        .filterIsInstance<ProOrderListFragment>().firstOrNull { it.type == type }
        ?.view?.findViewById<RecyclerView>(R.id.simple_rv_vertical)?.adapter?.let { it as BaseQuickAdapter<*, *> }
        ?.data?.map { it as ResAppointmentDayListModel.RetData }?.filter { it.groupId!!.startsWith("ap12-") }

    @Test
    fun `a technician's 我的预约 lists only the appointments they are booked in`() {
        val home = logIn("13800000001")
        home.waitRow("我的预约").performClick()
        val list = launch(PreOrderListActivity::class.java, home.nextStarted())
        list.waitRow("钱女士")
        // A technician's list leaves out appointments they are not booked in, even one the
        // manager's list shows.
        assertTrue(!list.shows("孙先生"))
    }

    @Test
    fun `cancelling an appointment stores it cancelled, frees its room and drops it from the booked tab`() {
        val list = openList()
        list.waitRow("孙先生").findViewById<View>(R.id.item_pre_order_cancel_btn).performClick()
        // confirm() taps the button of whichever dialog was shown last, so this question must be
        // that dialog.
        assertTrue("是否取消预约" in texts(dialog()))
        confirm()
        // The appointment and its room are separate stored records, so each change is awaited on
        // its own.
        waitFor("the cancel") { appointment("ap12-1")["State"].asInt == 3 }
        waitFor("the room freed") { room("1202")["RoomState"].asInt == 1 }
        waitFor("the list") { !list.shows("孙先生") }
    }

    @Test
    fun `editing an appointment loads it and saves the change`() {
        val edit = openList().rowAction("孙先生", R.id.item_pre_order_edit_btn)
        assertTrue(edit is PreOrderEditActivity)
        val name = edit.findViewById<InfoInputView>(R.id.pre_order_name)
        // The edit screen fills its form after loading. Reading or changing the name before it
        // appears would work on an empty form.
        waitFor("the appointment") { name.value == "孙先生" }
        assertEquals("1202", edit.findViewById<InfoInputShowView>(R.id.pre_order_room_no).value)
        name.value = "孙老板"
        edit.findViewById<View>(R.id.pre_order_submit).performClick()
        confirm()
        waitFor("the change") { appointment("ap12-1")["Name"].asString == "孙老板" }
        // Saving only the name must leave the stored room code as it was.
        assertEquals("1202", appointment("ap12-1")["RoomCode"].asString)
        waitFor("the screen to close") { edit.isFinishing }
    }

    @Test
    fun `checking in an appointment without a room takes the chosen room, which the stand-in marks occupied`() {
        val done = openList().rowAction("钱女士", R.id.item_pre_order_done_btn)
        assertTrue(done is PreOrderDoneActivity)
        // The technician is filled in from the appointment before anything is chosen.
        assertEquals("A01", done.findViewById<InfoInputShowView>(R.id.pre_order_done_tech).value)
        done.findViewById<View>(R.id.pre_order_done_room).performClick()
        waitFor("the rooms") { row(dialog(), "101") != null }
        // Typing into the picker's search narrows the dialog's list; the wait makes sure 1201 is
        // listed before it is tapped.
        dialog().findViewById<EditText>(R.id.picker_search).setText("1201")
        waitFor("the room searched") { row(dialog(), "1201") != null }
        row(dialog(), "1201")!!.performClick()
        assertEquals("1201", done.findViewById<InfoInputShowView>(R.id.pre_order_done_room).value)
        done.findViewById<View>(R.id.pre_order_done_submit).performClick()
        confirm()
        waitFor("the check-in") { appointment("ap12-2")["State"].asInt == 2 }
        assertEquals("1201", appointment("ap12-2")["RoomCode"].asString)
        // Check-in writes two records: the appointment, now in state 2 with the chosen room, and
        // that room, whose state becomes 8.
        assertEquals(8, room("1201")["RoomState"].asInt)
        waitFor("the screen to close") { done.isFinishing }
    }

    /** Opens the add screen from the list's 新增预约. */
    private fun openAdd(): Activity {
        val list = openList()
        list.findViewById<View>(R.id.baseMenuView).performClick()
        return launch(PreOrderAddActivity::class.java, list.nextStarted())
    }

    @Test
    fun `adding an appointment sends the arrival time chosen in the window, room, technician and item`() {
        val add = openAdd()
        add.findViewById<View>(R.id.pre_order_time).performClick()
        val wheel = dialog().findViewById<WheelView>(R.id.picker_list_wheel)
        // The wheel offers 20, 40, 60, 80, 100 and 120 minutes ahead, so position 1 picks 40
        // minutes.
        assertEquals((20..120 step 20).map { "${it}分钟后" }, wheel.data.map { it.toString() })
        wheel.setDefaultPosition(1)
        dialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        add.findViewById<View>(R.id.pre_order_room_no).performClick()
        waitFor("the free rooms") { row(dialog(), "1201") != null }
        // 1202 is already booked, so it is left out of the free rooms offered.
        assertTrue(row(dialog(), "1202") == null)
        row(dialog(), "1201")!!.performClick()
        add.findViewById<View>(R.id.pre_order_add_artificer).performClick()
        // The technician list is filled by a push of type 2 carrying every technician of org-a,
        // sent with isAll set.
        server.push(2, server.store["persons"]!!.filter { it["IsTech"].asBoolean && it["OrgId"].asString == "org-a" }, isAll = true)
        waitFor("the technicians") { row(dialog(), "T1202") != null }
        row(dialog(), "T1202")!!.performClick()
        dialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        // Choosing one technician adds a dispatch row headed 技师派工(1); its item button opens the
        // item picker.
        add.waitRow("技师派工(1)").findViewById<View>(R.id.item_pre_order_item_choose_item).performClick()
        waitFor("the items") { row(dialog(), "推拿") != null }
        row(dialog(), "推拿")!!.performClick()
        add.findViewById<InfoInputView>(R.id.pre_order_name).value = "郑先生"
        // Taken just before submitting, so an arrival 40 minutes after the choice falls about 40
        // minutes after this time.
        val sent = System.currentTimeMillis()
        add.findViewById<View>(R.id.pre_order_submit).performClick()
        confirm()
        waitFor("the appointment") { server.store["appointments"]!!.any { it["Name"]?.asString == "郑先生" } }
        val added = server.store["appointments"]!!.first { it["Name"].asString == "郑先生" }
        assertEquals(1, added["State"].asInt)
        assertEquals("1201", added["RoomCode"].asString)
        val reg = added["PersonRegs"].asJsonArray.single().asJsonObject
        assertEquals(listOf("T1202", "i12-2", "推拿"), listOf("PersonCode", "ItemId", "ItemName").map { reg[it].asString })
        val minutes = (format.parse(added["ArrivalTime"].asString)!!.time - sent) / 60_000.0
        // Allowing 39.0 to 40.5 covers the time between choosing 40 minutes and taking sent, and
        // the milliseconds the stored format drops.
        assertTrue("arrives in $minutes minutes", minutes in 39.0..40.5)
    }

    @Test
    fun `an appointment without an arrival time in the window is refused and nothing is sent`() {
        val add = openAdd()
        // The count taken before submitting lets the check below catch any record the refused
        // attempt might add.
        val before = server.store["appointments"]!!.size
        add.findViewById<View>(R.id.pre_order_submit).performClick()
        // With no arrival time chosen, the screen refuses with this toast, and the record count
        // shows nothing was stored.
        assertEquals("到店时间不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(before, server.store["appointments"]!!.size)
    }

    /** A room's detail screen, handed the room as the board hands it over. */
    private fun openRoom(code: String): Activity {
        logIn("13800000002")
        // The room is rebuilt from the server's stored JSON into a RoomModel and passed under the
        // key_obj extra.
        val intent = Intent(app, RoomManagerDetailActivity::class.java)
            .putExtra("key_obj", GSON.fromJson(room(code).toString(), RoomModel::class.java))
        return launch(RoomManagerDetailActivity::class.java, intent)
    }

    private fun Activity.started(cls: Class<out Activity>): Activity {
        val intent = nextStarted()
        // The target class is checked first, so a button that opens the wrong screen fails here
        // rather than inside launch.
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    @Test
    fun `a free room's 预约 opens a new appointment for that room`() {
        val detail = openRoom("1201")
        // A free room's left button reads 预约, and the room's code is carried into the add screen.
        assertEquals("预约", detail.findViewById<TextView>(R.id.room_detail_btn_left).text)
        detail.findViewById<View>(R.id.room_detail_btn_left).performClick()
        val add = detail.started(PreOrderAddActivity::class.java)
        assertEquals("1201", add.findViewById<InfoInputShowView>(R.id.pre_order_room_no).value)
    }

    @Test
    fun `a booked room's 修改 opens its appointment for editing`() {
        val detail = openRoom("1202")
        detail.findViewById<View>(R.id.room_detail_edit).performClick()
        val edit = detail.started(PreOrderEditActivity::class.java)
        waitFor("the appointment") { edit.findViewById<InfoInputView>(R.id.pre_order_name).value == "孙先生" }
    }

    @Test
    fun `a booked room's 预约入客 checks its appointment in, and the room becomes occupied`() {
        val detail = openRoom("1202")
        // On a booked room the submit button reads 预约入客 and opens check-in with the room and its
        // booked technician already filled in.
        assertEquals("预约入客", detail.findViewById<TextView>(R.id.room_detail_btn_submit).text)
        detail.findViewById<View>(R.id.room_detail_btn_submit).performClick()
        val done = detail.started(PreOrderDoneActivity::class.java)
        assertEquals("1202", done.findViewById<InfoInputShowView>(R.id.pre_order_done_room).value)
        assertTrue("(T1201)孙技师" in texts(done.waitRow("技师派工(1)")))
        done.findViewById<View>(R.id.pre_order_done_submit).performClick()
        confirm()
        // Both records change as in the list's check-in: the appointment goes to state 2 and the
        // room to state 8.
        waitFor("the check-in") {
            appointment("ap12-1")["State"].asInt == 2 && room("1202")["RoomState"].asInt == 8
        }
    }
}
