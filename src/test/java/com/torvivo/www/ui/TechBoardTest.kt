/*
 * Drives the manager's technician board end to end. Each test logs in as the manager, opens the
 * board from the home tile, acts on one technician through its row menu, and then checks what the
 * list shows and what the server's store holds. The tab, list, techs, codes and shown getters
 * re-read the live fragment and adapter on every call, so they see each reload. All of them depend
 * on board, which only openBoard sets, so every test calls it first. Menu actions go through act,
 * which pauses past the repeat-tap guard before opening the menu.
 */
package com.torvivo.www.ui

import android.os.Looper
import android.view.View
import java.time.Duration
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.ui.fragment.TechManagerFragment
import com.torvivo.www.ui.model.TechnicianInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import com.torvivo.www.texts
import com.torvivo.www.net.model.ResAppointmentDayListModel
import com.torvivo.www.ui.fragment.AppointOrderActivity
import com.torvivo.www.ui.fragment.TechnicianDetailActivity
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The technician board: RoomManagerActivity's 技师 tab, from the manager home's 技师状态 tile. */
class TechBoardTest : ShopTest() {

    /** A new process starts without the technician list of an earlier one. */
    @Before
    fun freshTechs() = TechRepository.shared().logout()

    /**
     * Set by openBoard; reading tab or list before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var board: RoomManagerActivity
    /** The 技师 tab's own views (the 房间 tab beside it has views of the same ids). */
    private val tab get() = board.supportFragmentManager.fragments.first { it is TechManagerFragment }.requireView()
    private val list get() = tab.findViewById<RecyclerView>(R.id.room_manager_rv_tech)

    /**
     * Keeps only rows of item type 0, the rows that carry a technician code, so any other row type
     * the adapter mixes in never reaches codes or shown; the unchecked cast assumes every entry is
     * a TechnicianInfo.
     */
    private fun techs() = ((list.adapter as BaseQuickAdapter<*, *>).data as List<TechnicianInfo>).filter { it.itemType == 0 }

    /** The technicians' codes the board lists. */
    private fun codes() = techs().map { it.code }

    /** The state the board shows for the technician, and the one the stand-in holds. */
    private fun shown(code: String) = techs().first { it.code == code }.personState
    /**
     * first throws NoSuchElementException when no stored person has the code, and the !! fails if
     * the store has no persons list at all.
     */
    private fun stored(code: String) = server.store["persons"]!!.first { it["Code"].asString == code }
    /**
     * Unlike stored, this returns null when no clock has the consume id, which the refund test
     * relies on; records without a ConsumeId are skipped by the safe call.
     */
    private fun clock(id: String) = server.store["clocks"]!!.firstOrNull { it["ConsumeId"]?.asString == id }

    /** Opens the technician's menu and taps the action. */
    private fun act(code: String, action: String) {
        // Pauses first so this tap lands past the app's guard against repeated taps after whatever
        // the test tapped last.
        pause()
        // Searches the full adapter data rather than techs(), so the index is a true adapter
        // position that still counts any other row types; a code not listed gives -1 and the !!
        // below then fails.
        val position = (list.adapter as BaseQuickAdapter<*, *>).data.indexOfFirst { (it as TechnicianInfo).itemType == 0 && it.code == code }
        list.scrollToPosition(position)
        // Idling lets the scroll lay the row out; findViewHolderForAdapterPosition only finds
        // attached holders, so an off-screen row would be null without it.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idles again so the menu dialog is showing before latestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle()
        tap(latestDialog().findViewById(R.id.dialog_tech_manager_rv), action)
    }

    /**
     * Confirms the dialog the last action opened; Dialog.click pauses before tapping.
     */
    private fun confirm() = latestDialog().click(R.id.dialog_confirm_submit)

    /**
     * Logs in with the manager's phone and launches the board from the intent the home tile
     * started; waiting for C07 ensures the first load has filled the list before any test reads
     * it.
     */
    private fun openBoard() {
        val home = logIn("13800000002")
        tap(home.findViewById(R.id.home_manager_fun_rv), "技师状态")
        val intent = shadowOf(home).nextStartedActivity
        board = launch(RoomManagerActivity::class.java, intent)
        waitFor("the technicians") { "C07" in codes() }
    }

    /**
     * The parameter named tab shadows the tab property, hence this.tab; each filter stays applied,
     * so every call narrows or widens the list left by earlier calls.
     */
    private fun filter(tab: Int, value: String) {
        pause()
        this.tab.findViewById<View>(tab).performClick()
        latestDialog().pick(value)
    }

    @Test
    fun `the board opens on the technician tab, filtered by post, state and gender, with search`() {
        openBoard()
        // The view pager opens on its second page, index 1.
        assertEquals(1, board.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.room_manager_vp).currentItem)
        filter(R.id.room_manager_tab_gw, "足疗师")
        waitFor("the post's technicians") { codes() == listOf("C03", "C04") }
        filter(R.id.room_manager_tab_sex, "女")
        waitFor("the post's women") { codes() == listOf("C04") }
        // Post and gender filters stay until reset, so after the post is widened back the state
        // filter still combines with the gender filter, leaving only C06.
        filter(R.id.room_manager_tab_gw, "全部")
        filter(R.id.room_manager_tab_status, "上钟")
        waitFor("the women in service") { codes() == listOf("C06") }
        filter(R.id.room_manager_tab_status, "全部")
        filter(R.id.room_manager_tab_sex, "全部")
        // The search runs with every filter back at 全部; the expected list is compared in order, so
        // it pins the board's own ordering, not code order.
        tab.findViewById<TextView>(R.id.room_manager_tech_search_et).text = "C0"
        waitFor("the search") { codes() == listOf("C01", "C02", "C05", "C06", "C07", "C03", "C04") }
    }

    @Test
    fun `circling a free technician and uncircling a circled one`() {
        openBoard()
        act("C01", "圈牌")
        confirm()
        waitFor("C01 circled") { shown("C01") == 3 }
        // The store is checked as well as the row, so the change reached the server and not only
        // the list.
        assertEquals(3, stored("C01")["PersonState"].asInt)
        act("C02", "取消圈牌")
        confirm()
        waitFor("C02 free") { shown("C02") == 1 }
    }

    @Test
    fun `clocking a free technician out for work and one off work in`() {
        openBoard()
        act("C01", "下班打卡")
        confirm()
        waitFor("C01 off work") { shown("C01") == 5 }
        act("C03", "上班打卡")
        confirm()
        waitFor("C03 at work") { shown("C03") == 1 }
    }

    @Test
    fun `sending a technician on leave needs both times, and a leave is cancelled back to work`() {
        openBoard()
        act("C01", "休假")
        // Kept in a variable because the time pickers opened below become the latest dialog, while
        // the submit taps must still reach the leave dialog.
        val leave = latestDialog()
        // Submitting before any time is chosen only raises a toast; these buttons come from the
        // com.saas.xyu package's R, not the app's.
        leave.click(com.saas.xyu.R.id.btn_submit)
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        leave.click(R.id.tv_start_time)
        // Confirms the time picker with its default value; the end time below is chosen the same
        // way.
        latestDialog().click(R.id.dialog_base_submit)
        leave.click(R.id.tv_end_time)
        latestDialog().click(R.id.dialog_base_submit)
        leave.click(com.saas.xyu.R.id.btn_submit)
        waitFor("C01 on leave") { shown("C01") == 6 }
        // A non-empty StartTime shows the chosen time reached the stored leave.
        assertTrue(server.store["holidays"]!!.any { it["PersonCode"].asString == "C01" && it["StartTime"].asString.isNotEmpty() })
        act("C04", "取消休假")
        // Waits until the latest dialog is the cancel picker with its on-work option, since it may
        // not be showing right after the tap.
        waitFor("the cancel picker") { latestDialog().findViewById<View>(R.id.rb_on_work) != null }
        latestDialog().click(com.saas.xyu.R.id.btn_submit)
        waitFor("C04 back at work") { shown("C04") == 1 }
        assertTrue(server.store["holidays"]!!.none { it["PersonCode"].asString == "C04" })
    }

    @Test
    fun `an appointment is booked for a guest from a technician's menu`() {
        openBoard()
        act("C01", "预约")
        // This action starts an activity rather than a dialog, so its intent is launched here to
        // drive the booking screen.
        val booking = launch(AppointOrderActivity::class.java, board.nextStarted())
        booking.findViewById<View>(R.id.appoint_order_submit).performClick()
        // The first submit, before a room is chosen, is refused with this toast.
        assertEquals("技师和房间号不能同时为空", ShadowToast.getTextOfLatestToast())
        booking.findViewById<View>(R.id.appoint_order_room).performClick()
        waitFor("the free rooms") { "101" in dialogTexts() }
        tap(latestDialog().window!!.decorView, "101")
        booking.findViewById<TextView>(R.id.appoint_order_name).text = "钱女士"
        booking.findViewById<View>(R.id.appoint_order_submit).performClick()
        confirm()
        waitFor("the appointment") { server.store["appointments"]!!.any { it["Name"]?.asString == "钱女士" } }
    }

    @Test
    fun `an appointed technician's guest is checked in on the appointment screen`() {
        openBoard()
        act("C07", "预约入客")
        // Only the started intent is checked; the check-in screen itself is never launched.
        val intent = board.nextStarted()
        assertEquals(PreOrderDoneActivity::class.java.name, intent.component?.className)
        // The parcelable under key_obj carries the appointment, matched here by its group id.
        assertEquals("ap11-1", intent.getParcelableExtra<ResAppointmentDayListModel.RetData>("key_obj")!!.groupId)
    }

    @Test
    fun `a waiting technician is clocked up and one in service clocked down`() {
        openBoard()
        act("C05", "技师上钟")
        // Clocking up needs this dialog's OK, whereas clocking down below takes effect on the menu
        // tap alone.
        latestDialog().click(R.id.dialog_clock_up_ok)
        waitFor("C05 in service") { shown("C05") == 2 }
        assertEquals(3, clock("c11-5")!!["State"].asInt)
        act("C06", "技师下钟")
        waitFor("C06 free") { shown("C06") == 1 }
        assertEquals(4, clock("c11-6")!!["State"].asInt)
    }

    @Test
    fun `a guest adds a clock to a technician's service`() {
        openBoard()
        act("C06", "客人加钟")
        latestDialog().click(R.id.clock_add_submit)
        waitFor("the added clock") { server.store["clocks"]!!.any { it["TechCode"]?.asString == "C06" && it["ClockType"].asInt == 4 } }
    }

    @Test
    fun `a guest's refunded clock frees the technician`() {
        openBoard()
        act("C05", "客人退钟")
        // The refund needs a reason typed into the input dialog before its submit.
        latestDialog().findViewById<TextView>(R.id.dialog_input_et).text = "客人有事"
        latestDialog().click(R.id.dialog_input_submit)
        waitFor("C05 free") { shown("C05") == 1 }
        // clock returns null here because the refunded clock record is gone from the store.
        assertEquals(null, clock("c11-5"))
    }

    @Test
    fun `a waiting technician's service goes to another technician`() {
        openBoard()
        act("C05", "更换技师")
        val change = latestDialog()
        // Opens a technician picker on top of the change dialog; both are held in variables
        // because latestDialog moves to whichever opened last.
        change.click(R.id.picker_item_change_tech_new)
        val techs = latestDialog()
        techs.findViewById<TextView>(R.id.picker_artificer_search).text = "C01"
        // The search refreshes the picker's list, so the row is awaited before it is tapped.
        waitFor("the technician found") { row(techs.window!!.decorView, "C01") != null }
        tap(techs.window!!.decorView, "C01")
        // The chosen technician is shown in the picker as (C01)吴一, with half-width brackets.
        waitFor("the technician chosen") { "(C01)吴一" in dialogTexts(techs) }
        techs.click(R.id.dialog_base_submit)
        change.click(R.id.picker_item_change_tech_submit)
        // The new technician takes over the waiting service while the old one is freed, and the
        // clock record now names C01.
        waitFor("C01 waiting for the guest") { shown("C01") == 7 && shown("C05") == 1 }
        assertEquals("C01", clock("c11-5")!!["TechCode"].asString)
    }

    @Test
    fun `a waiting technician's service changes its item`() {
        openBoard()
        act("C05", "更换项目")
        val change = latestDialog()
        // Opens the item picker; pickItem's default reads latestDialog at call time, which is that
        // picker, not the change dialog.
        change.click(R.id.item_change_item_has)
        pickItem("泰式推拿")
        change.click(R.id.item_change_submit)
        waitFor("the new item") { clock("c11-5")!!["ItemId"].asString == "i11-2" }
    }

    @Test
    fun `a technician's details show the clock counts, skills and history, and call the phone`() {
        openBoard()
        act("C06", "查看详情")
        val detail = launch(TechnicianDetailActivity::class.java, board.nextStarted())
        // Each detail field fills on its own, so each is awaited separately.
        waitFor("the counts") { detail.findViewById<TextView>(R.id.tech_detail_clock_lun).text == "4" }
        waitFor("the skills") { detail.findViewById<TextView>(R.id.tech_detail_skill).text.toString() == "【足疗】 【推拿】" }
        waitFor("the history") { texts(detail.window.decorView).containsAll(listOf("上钟动态(2)", "操作日志(1)", "（点）推拿")) }
        detail.findViewById<View>(R.id.tech_detail_phone).performClick()
        // The phone tap starts an activity whose data is a tel: URI of the technician's number.
        assertEquals("tel:13811000006", shadowOf(detail).nextStartedActivity.data.toString())
    }
}
