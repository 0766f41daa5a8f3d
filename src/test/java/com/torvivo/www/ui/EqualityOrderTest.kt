/*
 * Tests the dispatch board, opened from the manager home's top_1 card, and the pages behind its
 * tabs. Helpers find a tab's fragment view by type, select tabs by index, and read clock records
 * from the server store by ConsumeId. The tests on waiting dispatches go through the waiting
 * page's row actions and the dialogs those open, then check both the clocks store and the page.
 */
package com.torvivo.www.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.BlacklistTechFragment
import com.torvivo.www.ui.fragment.FastDownTechFragment
import com.torvivo.www.ui.fragment.FastOutRoomTechFragment
import com.torvivo.www.ui.fragment.WaitUpClockTechFragment
import com.torvivo.www.ui.fragment.WaitingTechFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The dispatch board, from the manager home's top card, and its tabs. */
class EqualityOrderTest : ShopTest() {

    /**
     * Reassigned when the screen turns, so later lookups use the recreated activity.
     */
    private lateinit var board: EqualityOrderActivity

    /**
     * Tapping the card only starts an intent, which launch then runs as the board.
     */
    private fun open() {
        val home = logIn("13800000002")
        home.findViewById<View>(R.id.top_1).performClick()
        board = launch(EqualityOrderActivity::class.java, home.nextStarted())
    }

    /**
     * Takes the first fragment of the type. It throws if that page has not been created yet.
     */
    private inline fun <reified T : Fragment> page(): View =
        board.supportFragmentManager.fragments.first { it is T }.requireView()

    private fun tab(index: Int) = board.findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()

    /**
     * Returns null once a dispatch's clock is gone from the store, which is what the cancel test
     * checks.
     */
    private fun clock(id: String) = server.store["clocks"]!!.firstOrNull { it["ConsumeId"]?.asString == id }

    /** Taps an action of the waiting row that shows text. */
    private fun waiting(text: String, action: Int) {
        // The waiting page fills in after the board opens, so the row is looked up only once its
        // text is there.
        waitFor("the waiting rows") { text in texts(page<WaitingTechFragment>()) }
        pause()
        row(page<WaitingTechFragment>(), text)!!.findViewById<View>(action).performClick()
    }

    @Test
    fun `the board's tabs list the dispatches waiting to start, the clocks ending soonest and the rooms in use, also once the screen has turned, and the ball goes back`() {
        open()
        waitFor("the waiting dispatches") { texts(page<WaitingTechFragment>()).containsAll(listOf("足浴", "泰式推拿")) }
        // Turning the screen recreates the board. The waiting page must fill in again on the new
        // instance.
        board = board.turned()
        waitFor("the waiting dispatches again") { texts(page<WaitingTechFragment>()).containsAll(listOf("足浴", "泰式推拿")) }
        tab(1)
        waitFor("the dispatch waiting to start") { "技师：C05" in texts(page<WaitUpClockTechFragment>()) }
        tab(2)
        waitFor("the clocks ending soonest") { texts(page<FastDownTechFragment>()).containsAll(listOf("技师/班次：C06 早班", "剩余35分")) }
        tab(3)
        waitFor("the rooms in use") { "102" in texts(page<FastOutRoomTechFragment>()) }
        // The 出房 tab's count should equal the number of org-a rooms whose RoomState is 2.
        val inUse = server.store["rooms"]!!.count { it["OrgId"].asString == "org-a" && it["RoomState"]?.asInt == 2 }
        assertEquals("出房($inUse)", board.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.text)
        val content = board.findViewById<ViewGroup>(android.R.id.content)
        // The view added last to the content frame is the one the test name calls the ball;
        // clicking it finishes the board.
        content.getChildAt(content.childCount - 1).performClick()
        assertTrue(board.isFinishing)
    }

    @Test
    fun `a blacklisted technician is let back into the room`() {
        open()
        tab(4)
        waitFor("the blacklist") { texts(page<BlacklistTechFragment>()).containsAll(listOf("C02（郑二）", "C03（冯三）")) }
        row(page<BlacklistTechFragment>(), "C02（郑二）")!!.findViewById<View>(R.id.item_remove).performClick()
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the lifted restriction") { "C02（郑二）" !in texts(page<BlacklistTechFragment>()) }
        // Only the other blacklisted technician, C03, is left in the store.
        assertEquals(listOf("C03"), server.store["blacklist"]!!.map { it["BlackCode"].asString })
    }

    @Test
    fun `a waiting dispatch is cancelled`() {
        open()
        waiting("泰式推拿", R.id.layout_menu_cancel)
        latestDialog().click(R.id.dialog_confirm_submit)
        waitFor("the dispatch gone") { "泰式推拿" !in texts(page<WaitingTechFragment>()) }
        assertEquals(null, clock("c11-w2"))
    }

    @Test
    fun `a waiting dispatch gets its candidate technicians`() {
        open()
        waiting("泰式推拿", R.id.layout_menu_plan)
        val techs = latestDialog()
        // Typing into the search field filters the technician list; the row is waited for because
        // the filter applies after the text changes.
        techs.findViewById<TextView>(R.id.picker_artificer_search).text = "C01"
        waitFor("the technician found") { row(techs.window!!.decorView, "C01") != null }
        tap(techs.window!!.decorView, "C01")
        techs.click(R.id.dialog_base_submit)
        waitFor("the candidates") { "预排技师：C01" in texts(page<WaitingTechFragment>()) }
        assertEquals("C01", clock("c11-w2")!!["TechCode"].asString)
    }

    @Test
    fun `a waiting dispatch is moved to the front`() {
        open()
        waiting("泰式推拿", R.id.layout_menu_priority)
        val order = latestDialog()
        // The picker lists places by number; choosing 1 puts the dispatch first.
        waitFor("the places") { "1" in dialogTexts(order) }
        tap(order.window!!.decorView, "1")
        order.click(R.id.dialog_base_submit)
        waitFor("the priority") { clock("c11-w2")!!["IsPriority"].asInt == 1 }
        // The row's layout_priority mark becomes visible once the store records IsPriority 1.
        waitFor("the priority mark") { row(page<WaitingTechFragment>(), "泰式推拿")!!.findViewById<View>(R.id.layout_priority).visibility == View.VISIBLE }
    }

    @Test
    fun `a waiting dispatch changes its item and required gender`() {
        open()
        waiting("足浴", R.id.layout_menu_edit)
        val items = latestDialog()
        assertEquals("派工性别：女", items.findViewById<TextView>(R.id.item_sex).text)
        // The gender picker opens on top of the item dialog, and its choice updates that dialog's
        // label before anything is saved.
        items.click(R.id.item_sex)
        val sexes = latestDialog()
        waitFor("the genders") { "男" in dialogTexts(sexes) }
        tap(sexes.window!!.decorView, "男")
        sexes.click(R.id.dialog_base_submit)
        assertEquals("派工性别：男", items.findViewById<TextView>(R.id.item_sex).text)
        pickItem("修脚", items)
        waitFor("the new item") { clock("c11-w1")!!["ItemId"].asString == "i11-3" }
        // Choosing 男 is stored as Sex 1.
        assertEquals(1, clock("c11-w1")!!["Sex"].asInt)
        waitFor("the row's item") { texts(page<WaitingTechFragment>()).containsAll(listOf("修脚", "性别：男")) }
    }
}
