/*
 * Exercises the manager's shift board. Each test opens it through the manager tab's 技师排班 tile,
 * then moves technicians between shifts or edits a shift. It checks the ClassId stored for each
 * person and the rows the board shows after it reloads. Rows are found by their visible text
 * through row, and waitRow polls until that text appears. Shift rows are looked up by the name and
 * hours in their titles. pickShift reads whichever dialog opened last, so it must follow the tap
 * that opens the picker.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.github.androidpicker.wheelpicker.widget.TimeWheelLayout
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.ManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.time.Duration
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** 技师排班: the shifts with their technicians, drag, swap, move the chosen ones, add and edit a shift. */
class TechClassicTest : ShopTest() {
    /**
     * Looks the person up by Id and returns the shift id stored for them; first throws if no
     * person has that Id.
     */
    private fun classOf(person: String) = server.store["persons"]!!.first { it["Id"].asString == person }["ClassId"].asString

    /** The shift board as the manager's 技师排班 tile opens it, once it shows every shift's technicians. */
    private fun openBoard(): Activity {
        // The cast is needed for supportFragmentManager, and the manager tab must be opened before
        // its tiles exist.
        val home = logIn("13800000002") as FragmentActivity
        home.findViewById<View>(R.id.home_manager_4).performClick()
        val tiles = home.supportFragmentManager.fragments.first { it is ManagerFragment }.requireView()
        // Waits because the tile grid fills in after the tab shows.
        waitFor("the tile") { row(tiles, "技师排班") != null }
        row(tiles, "技师排班")!!.performClick()
        val board = launch(ManagerTechClassicActivity::class.java, home.nextStarted())
        board.waitRow("韩技师")
        return board
    }

    /**
     * Polls until a row shows the text, then looks it up again to return it; a row gone in between
     * fails at the !!.
     */
    private fun Activity.waitRow(text: String): View {
        waitFor(text) { row(window.decorView, text) != null }
        return row(window.decorView, text)!!
    }

    /** The shift's row of the board, titled with its name and hours. */
    private fun Activity.shift(title: String) = waitRow(title)

    /** Chooses the shift in the open shift picker and confirms it. */
    private fun pickShift(name: String) {
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        waitFor(name) { row(dialog, name) != null }
        row(dialog, name)!!.performClick()
        // The picker's own submit button confirms the row just tapped.
        dialog.findViewById<View>(R.id.dialog_base_submit).performClick()
    }

    @Test
    fun `the board shows each shift's technicians, and a technician dragged to another shift is saved there`() {
        val board = openBoard()
        assertTrue(texts(board.shift("技师早班 10:00:00-18:00:00")).containsAll(listOf("吴技师", "卫技师")))
        assertTrue(texts(board.shift("未排班技师")).contains("韩技师"))
        // A long click starts the drag; the move and the release are then sent through the
        // activity at the target row's screen centre.
        board.waitRow("韩技师").performLongClick()
        val target = board.shift("技师晚班 18:00:00-02:00:00")
        // getLocationOnScreen fills the array with the row's left and top, and half the size is
        // added to aim at its centre: for example, a row at (0, 400) sized 1080 by 200 gives (540,
        // 500).
        val at = IntArray(2).also { target.getLocationOnScreen(it) }
        val (x, y) = at[0] + target.width / 2f to at[1] + target.height / 2f
        // Both events use down and event time 0 and no meta state; no ACTION_DOWN is sent, so the
        // gesture rests on the long click above.
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        // cls16-2 is the id of 技师晚班, as the edit test below shows by renaming that record.
        waitFor("the saved shift") { classOf("p16-4") == "cls16-2" }
        waitFor("the moved technician") { texts(board.shift("技师晚班 18:00:00-02:00:00")).containsAll(listOf("蒋技师", "韩技师")) }
    }

    @Test
    fun `two shifts swap their technicians`() {
        val board = openBoard()
        board.findViewById<View>(R.id.layout_swap_from).performClick()
        pickShift("技师早班")
        board.findViewById<View>(R.id.layout_swap_to).performClick()
        pickShift("技师晚班")
        board.findViewById<View>(R.id.layout_swap).performClick()
        waitFor("the swap") { ShadowToast.getTextOfLatestToast() == "班次对调成功" }
        // The swap exchanges whole shifts: the two people in the early shift now hold cls16-2, and
        // the one from the evening shift holds cls16-1.
        assertEquals(listOf("cls16-2", "cls16-2", "cls16-1"), listOf("p16-1", "p16-2", "p16-3").map { classOf(it) })
        waitFor("the board reloaded") { texts(board.shift("技师早班 10:00:00-18:00:00")).contains("蒋技师") }
    }

    @Test
    fun `the chosen technicians move to the shift picked on the exchange screen`() {
        val board = openBoard()
        board.findViewById<View>(R.id.view_ensure).performClick()
        // Confirming with no one selected is refused by toast.
        assertEquals("请选择需要换班的技师", ShadowToast.getTextOfLatestToast())
        // Tapping a technician row selects it, and the counter follows, reading 已选 2 after two
        // taps.
        board.waitRow("吴技师").performClick()
        board.waitRow("韩技师").performClick()
        assertEquals("已选 2", board.findViewById<TextView>(R.id.text_sel_count).text)
        board.findViewById<View>(R.id.view_ensure).performClick()
        val exchange = launch(ManagerClassicExchangeActivity::class.java, board.nextStarted())
        assertTrue(texts(exchange.window.decorView).containsAll(listOf("吴技师", "韩技师")))
        exchange.findViewById<View>(R.id.layout_classic).performClick()
        pickShift("技师晚班")
        exchange.findViewById<View>(R.id.view_ensure).performClick()
        // The exchange screen finishes once the move is saved, so isFinishing marks completion.
        waitFor("the move and the screen closing") { exchange.isFinishing }
        assertEquals(listOf("cls16-2", "cls16-2"), listOf("p16-1", "p16-4").map { classOf(it) })
        // Back on the board, the reload clears the selection count to 已选 0.
        waitFor("the board reloaded") { board.findViewById<TextView>(R.id.text_sel_count).text == "已选 0" && texts(board.shift("技师晚班 18:00:00-02:00:00")).contains("吴技师") }
    }

    @Test
    fun `a shift is added with its name, hours and how early punching opens`() {
        val board = openBoard()
        board.findViewById<View>(R.id.view_add_classic).performClick()
        val add = launch(ManagerClassicAddedEditActivity::class.java, board.nextStarted())
        waitFor("the add form") { add.findViewById<TextView>(R.id.view_title).text == "添加班次" }
        add.findViewById<View>(R.id.view_ensure).performClick()
        assertEquals("请输入班次名称", ShadowToast.getTextOfLatestToast())
        // A second tap on the same button counts only after its 250 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        add.findViewById<EditText>(R.id.view_class_name).setText("技师中班")
        // Each time field opens a wheel dialog whose three wheels, taken by child index, hold
        // hour, minute and second, so 14 and 22 with zero minutes and seconds give 14:00:00 and
        // 22:00:00.
        for ((field, hour) in listOf(R.id.layout_stime to 14, R.id.layout_etime to 22)) {
            add.findViewById<View>(field).performClick()
            val wheels = ShadowDialog.getLatestDialog().findViewById<TimeWheelLayout>(R.id.picker_time_wheel)
            listOf(hour, 0, 0).forEachIndexed { i, v -> (wheels.getChildAt(i) as WheelView).setDefaultValue(v) }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        }
        add.findViewById<View>(R.id.layout_reset_time).performClick()
        // The early-punch picker is set by its label text and stored as the minutes alone, 60, as
        // asserted below.
        ShadowDialog.getLatestDialog().findViewById<WheelView>(R.id.picker_list_wheel).setDefaultValue("上班前60分钟")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        add.findViewById<View>(R.id.view_ensure).performClick()
        waitFor("the new shift") { server.store["classes"]!!.any { it["Name"].asString == "技师中班" } }
        val added = server.store["classes"]!!.first { it["Name"].asString == "技师中班" }
        assertEquals(listOf("14:00:00", "22:00:00", "60", "2"), listOf("STime", "ETime", "EarlyClassDuration", "DeptId").map { added[it].asString })
        // shift waits until the board shows the new row titled with its name and hours.
        board.shift("技师中班 14:00:00-22:00:00")
    }

    @Test
    fun `a shift's title opens it for editing, and the new name is saved`() {
        val board = openBoard()
        // The tap goes to the shift row's layout_title, which opens the editor for that shift.
        board.shift("技师晚班 18:00:00-02:00:00").findViewById<View>(R.id.layout_title).performClick()
        val edit = launch(ManagerClassicAddedEditActivity::class.java, board.nextStarted())
        waitFor("the shift") { edit.findViewById<TextView>(R.id.view_title).text == "班次设置" }
        assertEquals("技师晚班", edit.findViewById<EditText>(R.id.view_class_name).text.toString())
        // The edit form is prefilled from the stored shift, including the early-punch label.
        assertEquals("上班前60分钟", edit.findViewById<TextView>(R.id.view_reset_time).text)
        edit.findViewById<EditText>(R.id.view_class_name).setText("技师夜班")
        edit.findViewById<View>(R.id.view_ensure).performClick()
        waitFor("the saved shift") { ShadowToast.getTextOfLatestToast() == "修改成功" }
        assertEquals("技师夜班", server.store["classes"]!!.first { it["Id"].asString == "cls16-2" }["Name"].asString)
        // The renamed row keeps its hours, which run past midnight.
        board.shift("技师夜班 18:00:00-02:00:00")
    }
}
