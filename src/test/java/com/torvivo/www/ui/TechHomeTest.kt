/*
 * Covers what a logged-in technician does from the home tab and the Mine tab: the rotation list,
 * opening an order, changing or extending the current service, and applying for leave. open starts
 * the ClockService before logging in. By default it also waits until the app's clockInfo holds
 * consume c11-1, the service the change and add-clock tests act on, and stopClocks destroys that
 * service after each test. Each flow launches the activity the home screen started, fills it
 * through dialogs, and checks the records in the server's clocks or holidays store.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.repository.TechRepository
import com.torvivo.www.socket.ClockService
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.HomeFragment
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.ui.model.TechnicianInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast

/** The technician's own jobs from the home screen and the Mine tab. */
class TechHomeTest : ShopTest() {

    /** A new process starts without the technician list of an earlier one. */
    @Before
    fun freshTechs() = TechRepository.shared().logout()

    private var clockService: ServiceController<ClockService>? = null

    @After
    fun stopClocks() {
        clockService?.destroy()
    }

    private lateinit var home: Activity
    /**
     * Re-resolved on each read so it follows the live fragment; home must already be set by open.
     */
    private val homeTab get() = (home as FragmentActivity).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()

    /**
     * Logs the technician in with the clock service already running (a device keeps it running
     * across logins), so it hears the clocks the home screen asks for.
     */
    private fun open(withClock: Boolean = true, phone: String = "13800000001") {
        // Created and started with flags 0 and start id 1 before logIn; open(withClock = false)
        // starts it too, since that flag only skips the wait for the clock.
        clockService = Robolectric.buildService(ClockService::class.java).create().startCommand(0, 1)
        home = logIn(phone)
        if (withClock) waitFor("the technician's clock") { app.clockInfo?.consumeId == "c11-1" }
    }

    private fun clocks() = server.store["clocks"]!!

    @Test
    fun `the rotation order lists the technicians by post, the technician's own post first, and a post folds`() {
        open(withClock = false)
        homeTab.findViewById<View>(R.id.layout_tech_ranking).performClick()
        val ranking = launch(TechRankingActivity::class.java, home.nextStarted())
        val list = ranking.findViewById<RecyclerView>(R.id.rv_content)
        // Header rows of item type 1 become their post name and other rows their code, flattening
        // the grouped list into one sequence of strings.
        fun rows() = ((list.adapter as BaseQuickAdapter<*, *>).data as List<TechnicianInfo>).map { if (it.itemType == 1) "${it.postName}" else "${it.code}" }
        // Takes the codes right after the named header up to the first string not starting with C,
        // A or T: for example, rows 技师, A01, 足疗师, C03, C04, then another header, give C03 and C04
        // for 足疗师.
        fun post(name: String) = rows().dropWhile { it != name }.drop(1).takeWhile { it.startsWith("C") || it.startsWith("A") || it.startsWith("T") }
        waitFor("the groups") { post("足疗师") == listOf("C03", "C04") }
        assertEquals("技师", rows().first())
        // The header's label adds the count in full-width brackets, unlike the postName that
        // rows() uses.
        tapScrolled(list, "足疗师（2）")
        // Folding hides the post's technicians but keeps its header in the list.
        waitFor("the folded post") { post("足疗师").isEmpty() && "足疗师" in rows() }
    }

    @Test
    fun `a free technician opens an order for a room and is clocked up at once`() {
        // Removes any A01 clock first so that single below finds exactly the one this order
        // creates.
        clocks().removeIf { it["TechCode"]?.asString == "A01" }
        open(withClock = false)
        tap(homeTab.findViewById(R.id.home_fun_rv), "自由开单")
        val order = launch(OrderCreateActivity::class.java, home.nextStarted())
        order.findViewById<View>(R.id.order_create_submit).performClick()
        assertEquals("请选择房间", ShadowToast.getTextOfLatestToast())
        order.findViewById<View>(R.id.order_create_room).performClick()
        waitFor("the rooms") { "101" in dialogTexts() }
        tap(latestDialog().window!!.decorView, "101")
        order.findViewById<View>(R.id.order_create_item).performClick()
        pickItem("泰式推拿")
        // The price follows the item and then the clock type: 158.00 for the item alone and 168.00
        // once 点钟 is chosen.
        assertEquals("￥ 158.00", order.findViewById<TextView>(R.id.order_create_item_price).text.toString())
        tap(order.findViewById(R.id.picker_item_type_rv), "点钟")
        assertEquals("￥ 168.00", order.findViewById<TextView>(R.id.order_create_item_price).text.toString())
        order.findViewById<View>(R.id.order_create_invite).performClick()
        val sellers = latestDialog()
        // The seller picker's second tab lists the technicians.
        sellers.findViewById<com.google.android.material.tabs.TabLayout>(R.id.picker_tab).getTabAt(1)!!.select()
        waitFor("the technicians") { "（C01）吴一" in dialogTexts(sellers) }
        tap(sellers.window!!.decorView, "（C01）吴一")
        order.findViewById<android.widget.CheckBox>(R.id.order_create_auto_up).isChecked = true
        // Pauses so the submit tap lands past the repeat guard after the taps above.
        pause()
        order.findViewById<View>(R.id.order_create_submit).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the order") { order.isFinishing }
        val clock = clocks().single { it["TechCode"]?.asString == "A01" }
        // ClockType is read as a string and State as an int, so the expected list mixes "2" and 3.
        assertEquals(listOf("101", "i11-2", "2", "C01", 3), listOf(clock["RoomCode"].asString, clock["ItemCode"].asString, clock["ClockType"].asString, clock["SalesCode"].asString, clock["State"].asInt))
        // The clock service started in open delivers the new clock, so the app's clockInfo follows
        // without a reload.
        waitFor("the clock pushed") { app.clockInfo?.roomCode == "101" && app.clockInfo?.state == 3 }
    }

    @Test
    fun `a technician's own order waits on the home until it is clocked up there`() {
        // Logs in as another technician, whose clock records carry A05.
        open(withClock = false, phone = "13800000005")
        tap(homeTab.findViewById(R.id.home_fun_rv), "自由开单")
        val order = launch(OrderCreateActivity::class.java, home.nextStarted())
        order.findViewById<View>(R.id.order_create_room).performClick()
        waitFor("the rooms") { "901" in dialogTexts() }
        tap(latestDialog().window!!.decorView, "901")
        order.findViewById<View>(R.id.order_create_item).performClick()
        pickItem("修脚")
        pause()
        order.findViewById<View>(R.id.order_create_submit).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the order") { order.isFinishing }
        val status = homeTab.findViewById<TextView>(R.id.home_btn_status)
        // With auto clock-up left unchecked, the order leaves the clock waiting, shown on the home
        // status as 未上钟.
        waitFor("the waiting clock") { status.text == "未上钟" }
        pause()
        homeTab.findViewById<View>(R.id.home_btn).performClick()
        // The home button's dialog describes the waiting clock by room, item and length.
        assertTrue(dialogTexts().containsAll(listOf("901", "修脚", "30分钟")))
        latestDialog().click(R.id.dialog_clock_up_ok)
        waitFor("the clock up") { status.text == "待下钟" }
        assertEquals(3, clocks().single { it["TechCode"]?.asString == "A05" }["State"].asInt)
    }

    @Test
    fun `the current service changes its item, a cheaper one only with that permission`() {
        open()
        homeTab.findViewById<View>(R.id.home_service_change).performClick()
        val change = launch(ServiceChangeActivity::class.java, home.nextStarted())
        change.findViewById<View>(R.id.service_change_item).performClick()
        pickItem("修脚")
        // A cheaper item raises a dialog naming the missing permission; it is confirmed away
        // before the item picker opens again.
        assertTrue(dialogTexts().contains("暂无高价项目换低价项目的权限"))
        latestDialog().click(R.id.dialog_confirm_submit)
        change.findViewById<View>(R.id.service_change_item).performClick()
        pickItem("泰式推拿")
        change.findViewById<View>(R.id.service_change_submit).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the change") { change.isFinishing }
        assertEquals("i11-2", clocks().first { it["ConsumeId"].asString == "c11-1" }["ItemId"].asString)
    }

    @Test
    fun `a guest adds a clock to the current service`() {
        open()
        homeTab.findViewById<View>(R.id.home_service_delay).performClick()
        val delay = launch(ServiceDelayActivity::class.java, home.nextStarted())
        // The add-clock form is prefilled with the current service's item, 足浴.
        waitFor("the item") { delay.findViewById<TextView>(R.id.service_delay_name_new).text == "足浴" }
        delay.findViewById<View>(R.id.service_delay_submit).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the added clock") { delay.isFinishing }
        val added = clocks().single { it["TechCode"]?.asString == "A01" && it["ClockType"].asInt == 4 }
        // The added clock carries the current service's room and item.
        assertEquals(listOf("102", "i11-1"), listOf(added["RoomCode"].asString, added["ItemCode"].asString))
    }

    @Test
    fun `leave is applied for with its times and reviewer`() {
        open(withClock = false)
        // home_5 switches to the Mine tab, whose fragment holds the leave entry.
        home.findViewById<View>(R.id.home_5).performClick()
        val mine = (home as FragmentActivity).supportFragmentManager.fragments.first { it is UserProfileFragment }.requireView()
        mine.findViewById<View>(R.id.home_profile_holiday).performClick()
        val holiday = launch(HolidayActivity::class.java, home.nextStarted())
        // The start and end rows share the info_date_time_layout id; this plain lookup takes the
        // first match, while the end row is reached below through its holiday_time_end container.
        holiday.findViewById<View>(R.id.info_date_time_layout).performClick()
        latestDialog().click(R.id.dialog_base_submit)
        (holiday.findViewById<View>(R.id.holiday_time_end).findViewById<View>(R.id.info_date_time_layout)).performClick()
        latestDialog().click(R.id.dialog_base_submit)
        pause()
        holiday.findViewById<View>(R.id.holiday_submit).performClick()
        // Even with both times set, submit is refused until an applicant is picked.
        assertEquals("请选择申请人", ShadowToast.getTextOfLatestToast())
        holiday.findViewById<View>(R.id.holiday_s_person).performClick()
        waitFor("the staff") { "（M01）王经理" in dialogTexts() }
        tap(latestDialog().window!!.decorView, "（M01）王经理")
        holiday.findViewById<EditText>(R.id.info_input_field_value).setText("回老家")
        pause()
        holiday.findViewById<View>(R.id.holiday_submit).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the application") { holiday.isFinishing }
        val leave = server.store["holidays"]!!.single { it["PersonCode"].asString == "A01" }
        // The stored leave holds p-mgr, the person id behind the picked M01, and the typed remark.
        assertEquals(listOf("p-mgr", "回老家"), listOf(leave["SPersonId"].asString, leave["Remark"].asString))
        assertTrue(leave["StartTime"].asString.isNotEmpty() && leave["EndTime"].asString.isNotEmpty())
    }
}
