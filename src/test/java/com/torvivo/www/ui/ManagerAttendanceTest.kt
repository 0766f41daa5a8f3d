/*
 * Tests the manager's attendance screens. Each is opened by logging in as 13800000002, selecting
 * the home_manager_4 tab and tapping the named tile in ManagerFragment. Choices go through the
 * list picker dialog, whose wheel is set by value and confirmed, and results are read as the texts
 * of rows. The tests cover today's counts and the people filtered by state and department, the
 * month's summary filtered by post with one person's days, the ranking by department, and adding
 * and deleting Wi-Fi networks kept in the server's attWifis.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.ManagerFragment
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The attendance tiles of the manager's 管理 tab: today, the month's summary, the ranking, the Wi-Fi settings. */
class ManagerAttendanceTest : ShopTest() {

    /** The screen the manager's tile opens. */
    private fun open(tile: String): Activity {
        val home = logIn("13800000002") as FragmentActivity
        home.findViewById<View>(R.id.home_manager_4).performClick()
        val tiles = home.supportFragmentManager.fragments.first { it is ManagerFragment }.requireView()
        // Here row gives null when the tile is missing, so the check is a null test.
        waitFor(tile) { row(tiles, tile) != null }
        row(tiles, tile)!!.performClick()
        val intent = home.nextStarted()
        // The started intent's class is loaded by name and launched with that same intent, so its
        // extras reach the screen.
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    private fun Activity.list(id: Int) = texts(findViewById<RecyclerView>(id))

    /** Chooses the value in the open list picker and confirms it. */
    private fun pick(value: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // The wheel is set by value rather than by position, so the test does not depend on the
        // order of the entries.
        dialog.findViewById<WheelView>(R.id.picker_list_wheel).setDefaultValue(value)
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
    }

    @Test
    fun `today's attendance counts each state and lists the people of the tapped one`() {
        val today = open("今日考勤")
        assertTrue(today is ManagerAttendanceActivity)
        val counts = today.findViewById<RecyclerView>(R.id.manager_kq_summary)
        waitFor("the counts") { row(counts, "出勤") != null }
        // The counts, in order, are 出勤 2, 迟到 1, 缺勤 1, 早退 1 and 休假 1.
        assertEquals(listOf("2", "1", "1", "1", "1"), listOf("出勤", "迟到", "缺勤", "早退", "休假")
            .map { row(counts, it)!!.findViewById<TextView>(R.id.item_kq_summary_data).text.toString() })
        assertEquals(listOf("吴技师 T1601", "卫技师 T1602"), today.list(R.id.manager_kq_tech))
        row(counts, "早退")!!.performClick()
        // Tapping 早退 narrows the people to 卫技师 alone.
        waitFor("the early leavers") { today.list(R.id.manager_kq_tech) == listOf("卫技师 T1602") }
        val departments = today.findViewById<View>(R.id.manager_ka_dep_option)
        // The department option is tapped only once it has a click listener, which is how the test
        // tells that the options have loaded.
        waitFor("the departments") { departments.hasOnClickListeners() }
        departments.performClick()
        pick("楼面部")
        // With 楼面部 picked, 卫技师 is gone and the 早退 row shows 0.
        waitFor("the floor's day") { "卫技师 T1602" !in today.list(R.id.manager_kq_tech) && row(counts, "早退")?.let { "0" in texts(it) } == true }
    }

    @Test
    fun `the month's summary counts each person's days, keeps to the picked post, and a person opens their days`() {
        val summary = open("考勤统计")
        val list = summary.findViewById<RecyclerView>(R.id.manager_kq_summary_rv)
        waitFor("the summary") { row(list, "卫技师") != null }
        // The row's texts, joined by spaces, must end with 卫技师's month: one day attended and one
        // early leave.
        assertTrue(texts(row(list, "卫技师")!!).joinToString(" ").endsWith("实际出勤 1 /天 迟到 0 /次 早退 1 /天 休假 0 /天"))
        val posts = summary.findViewById<View>(R.id.manager_ka_summary_post_option)
        waitFor("the posts") { posts.hasOnClickListeners() }
        posts.performClick()
        pick("前台")
        // 前台 has nobody, so the list holds only the 暂无数据 placeholder.
        waitFor("the front desk's summary") { texts(list) == listOf("暂无数据") }
        pause()
        posts.performClick()
        pick("足浴技师")
        waitFor("the foot technicians' summary") { row(list, "卫技师") != null }
        row(list, "吴技师")!!.performClick()
        val intent = summary.nextStarted()
        // Tapping 吴技师 passes p16-1 as the id extra.
        assertEquals("p16-1", intent.getStringExtra("id"))
        val detail = launch(AttendanceDetailActivity::class.java, intent)
        val day = Calendar.getInstance()
        val days = detail.findViewById<RecyclerView>(R.id.att_detail_rv_0)
        waitFor("the days") { row(days, "09:55:00-18:02:00") != null }
        // The expected row is built from today's date, so the punch must fall on today. On the
        // 5th, for example, the first text is 5, followed by the times and the weekday formatted
        // with EE in the Chinese locale.
        assertEquals(listOf("${day[Calendar.DAY_OF_MONTH]}", "09:55:00-18:02:00", SimpleDateFormat("EE", Locale.CHINESE).format(day.time)),
            texts(row(days, "09:55:00-18:02:00")!!))
    }

    @Test
    fun `the ranking orders the department's people by days attended`() {
        val rank = open("考勤排名")
        waitFor("the ranking") { rank.findViewById<TextView>(R.id.rank_kq_name_1).text == "吴技师(T1601)" }
        assertEquals("李技师(A01)", rank.findViewById<TextView>(R.id.rank_kq_name_2).text)
        // Places 1 to 3 are 吴技师, 李技师 and 卫技师, each shown as name(code).
        assertEquals("卫技师(T1602)", rank.findViewById<TextView>(R.id.rank_kq_name_3).text)
        val departments = rank.findViewById<View>(R.id.rank_kq_type)
        waitFor("the departments") { departments.hasOnClickListeners() }
        departments.performClick()
        pick("楼面部")
        // 楼面部 has no ranked person, so first place reads 空缺.
        waitFor("the floor's ranking") { rank.findViewById<TextView>(R.id.rank_kq_name_1).text == "空缺" }
    }

    @Test
    fun `the Wi-Fi settings list the store's networks, add the connected one and delete one with a long press`() {
        allowLocation()
        val settings = open("考勤设置")
        waitFor("the networks") { settings.list(R.id.kq_wifi_rv).containsAll(listOf("shop-5G", "shop-2.4G")) }
        // The connected network is set after the stored ones are listed; the add dialog then opens
        // with its name, staff.
        joinWifi("staff", "aa:bb:cc:00:16:09")
        settings.findViewById<View>(R.id.baseMenuView).performClick()
        waitFor("the add dialog") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.dialog_wifi_add_submit) != null }
        val add = ShadowDialog.getLatestDialog()
        assertEquals("staff", add.findViewById<TextView>(R.id.dialog_wifi_add_name).text.toString())
        add.findViewById<View>(R.id.dialog_wifi_add_submit).performClick()
        waitFor("the added network") { "staff" in settings.list(R.id.kq_wifi_rv) }
        // The stored record keeps the name as WifiName and the second joinWifi argument as
        // WifiSSID.
        assertTrue(server.store["attWifis"]!!.any { it["WifiName"].asString == "staff" && it["WifiSSID"].asString == "aa:bb:cc:00:16:09" })
        row(settings.findViewById(R.id.kq_wifi_rv), "shop-2.4G")!!.performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the deleted network") { "shop-2.4G" !in settings.list(R.id.kq_wifi_rv) }
        // The long-pressed shop-2.4G row is record w16-2, removed from the server's store once the
        // deletion is confirmed.
        assertTrue(server.store["attWifis"]!!.none { it["Id"].asString == "w16-2" })
    }
}
