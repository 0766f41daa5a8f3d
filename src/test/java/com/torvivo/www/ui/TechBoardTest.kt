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
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The technician board: RoomManagerActivity's 技师 tab, from the manager home's 技师状态 tile. */
class TechBoardTest : ShopTest() {

    /** A new process starts without the technician list of an earlier one. */
    @Before
    fun freshTechs() = TechRepository.shared().logout()

    private lateinit var board: RoomManagerActivity
    /** The 技师 tab's own views (the 房间 tab beside it has views of the same ids). */
    private val tab get() = board.supportFragmentManager.fragments.first { it is TechManagerFragment }.requireView()
    private val list get() = tab.findViewById<RecyclerView>(R.id.room_manager_rv_tech)

    /** The technicians' codes the board lists. */
    private fun codes() = ((list.adapter as BaseQuickAdapter<*, *>).data as List<TechnicianInfo>)
        .filter { it.itemType == 0 }.map { it.code }

    private fun openBoard() {
        val home = logIn("13800000002")
        tap(home.findViewById(R.id.home_manager_fun_rv), "技师状态")
        val intent = shadowOf(home).nextStartedActivity
        board = launch(RoomManagerActivity::class.java, intent)
        waitFor("the technicians") { "C07" in codes() }
    }

    private fun filter(tab: Int, value: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // past the tab's repeat guard
        this.tab.findViewById<View>(tab).performClick()
        latestDialog().pick(value)
    }

    @Test
    fun `the board opens on the technician tab, filtered by post, state and gender, with search`() {
        openBoard()
        assertEquals(1, board.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.room_manager_vp).currentItem)
        filter(R.id.room_manager_tab_gw, "足疗师")
        waitFor("the post's technicians") { codes() == listOf("C03", "C04") }
        filter(R.id.room_manager_tab_sex, "女")
        waitFor("the post's women") { codes() == listOf("C04") }
        filter(R.id.room_manager_tab_gw, "全部")
        filter(R.id.room_manager_tab_status, "上钟")
        waitFor("the women in service") { codes() == listOf("C06") }
        filter(R.id.room_manager_tab_status, "全部")
        filter(R.id.room_manager_tab_sex, "全部")
        tab.findViewById<TextView>(R.id.room_manager_tech_search_et).text = "C0"
        waitFor("the search") { codes() == listOf("C01", "C02", "C05", "C06", "C07", "C03", "C04") }
    }
}
