/*
 * Tests technician management (技师管理): the tabbed list and its search, and leaving a job through
 * the row switch. It also covers adding and deleting extra posts on ManagerTechDePostActivity, and
 * adding or editing a technician on ManagerTechEditActivity. Results are checked on screen and in
 * the test server's persons entries, fetched by code with persons; one technician can have several
 * entries, one per post. The add case then logs in as another user and looks for the new
 * technician on RoomManagerActivity's technician board.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.tap
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.TechManagerFragment
import com.torvivo.www.ui.model.TechnicianInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ManagerTechTest : ManagementTest() {

    /**
     * Code can be missing from an entry, hence the safe call; every entry with the code comes
     * back, main and extra posts alike.
     */
    private fun persons(code: String) = server.store["persons"]!!.filter { it["Code"]?.asString == code }

    @Test
    fun `技师管理 lists each technician once with the count of their extra posts, by employment and search`() {
        val tech = openTile("技师管理")
        assertTrue(tech is ManagerTechActivity)
        tech.loaded("郑技师")
        // The main row shows the count of extra posts, here one.
        assertTrue(texts(row(tech.page(0), "郑技师")).contains("副岗(1)"))
        // Exactly one such name on page 0: the extra-post entry does not add a second row.
        assertEquals(1, texts(tech.page(0)).count { it == "郑技师" })
        // Pages 1 and 2 split technicians by employment; each technician here is checked on only
        // one of them.
        assertTrue(hasRow(tech.page(1), "郑技师") && !hasRow(tech.page(1), "冯技师"))
        assertTrue(hasRow(tech.page(2), "冯技师"))
        // Searching by the code T152 filters page 0 down to that technician.
        tech.findViewById<EditText>(R.id.view_search).setText("T152")
        waitFor("the search") { !hasRow(tech.page(0), "郑技师") }
        assertTrue(hasRow(tech.page(0), "冯技师"))
    }

    @Test
    fun `turning a technician's switch off and confirming lets them leave`() {
        val tech = openTile("技师管理")
        tech.loaded("郑技师")
        // The switch only asks; the confirm below makes the change.
        row(tech.page(0), "郑技师").findViewById<View>(R.id.item_switch).performClick()
        assertTrue(dialogTexts().any { it.contains("确认将【T151】改为离职状态") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // After the confirm the tabs reload and the technician shows on page 2.
        waitFor("the reloaded tabs") { hasRow(tech.page(2), "郑技师") }
        // Only the main entry p15-t1 is checked for IsJob false.
        assertFalse(persons("T151").first { it["Id"].asString == "p15-t1" }["IsJob"].asBoolean)
    }

    @Test
    fun `an extra post is added with its items and saved beside the technician's others`() {
        val tech = openTile("技师管理")
        tech.loaded("郑技师")
        row(tech.page(0), "郑技师").findViewById<View>(R.id.item_dep_post).tap()
        val posts = openNext(tech) as ManagerTechDePostActivity
        // Rows are searched in the whole window, since posts and their items share one screen.
        waitFor("the extra post") { hasRow(posts.window.decorView, "副岗0：按摩技师") }
        posts.click(R.id.view_add_depost)
        pickInDialog("采耳师")
        waitFor("the new post's items") { hasRow(posts.window.decorView, "副岗0：采耳师") }
        // After this tap the saved post holds only item X152.
        row(posts.window.decorView, "足疗90分钟").findViewById<View>(R.id.layout_item).tap()
        // pause lets requests finish and the app's double-tap guard pass before 保存 is tapped.
        pause()
        posts.window.decorView.tap("保存")
        // The wait needs both the stored post and the screen finishing, so the save has fully run.
        waitFor("the saved post") { persons("T151").any { it["PostName"]?.asString == "采耳师" } && posts.isFinishing }
        val added = persons("T151").first { it["PostName"].asString == "采耳师" }
        // The new entry has IsMajor 2 and the id of the post picked.
        assertEquals(listOf("2", "post15-5"), listOf(added["IsMajor"].asString, added["PostId"].asString))
        assertEquals(listOf("X152"), added["ItemList"].asJsonArray.map { it.asJsonObject["ItemCode"].asString })
        // Three entries for T151: the main one, the existing extra post and the new one.
        assertEquals(3, persons("T151").size)
    }

    @Test
    fun `deleting an extra post removes it on the server and from the screen`() {
        val tech = openTile("技师管理")
        tech.loaded("郑技师")
        row(tech.page(0), "郑技师").findViewById<View>(R.id.item_dep_post).tap()
        val posts = openNext(tech) as ManagerTechDePostActivity
        waitFor("the extra post") { hasRow(posts.window.decorView, "副岗0：按摩技师") }
        row(posts.window.decorView, "副岗0：按摩技师").findViewById<View>(R.id.item_delete).tap()
        waitFor("the post gone") { !hasRow(posts.window.decorView, "副岗0：按摩技师") }
        // p15-t1x is the stored entry behind the deleted row.
        assertTrue(persons("T151").none { it["Id"].asString == "p15-t1x" })
    }

    @Test
    fun `a technician added here on a technician post shows on the technician board, and an untouched level picker picks no level`() {
        val tech = openTile("技师管理")
        tech.loaded("郑技师")
        tech.click(R.id.view_edit)
        val edit = openNext(tech) as ManagerTechEditActivity
        edit.findViewById<EditText>(R.id.view_code).type("T159")
        edit.findViewById<EditText>(R.id.view_name).type("褚技师")
        edit.findViewById<EditText>(R.id.view_phone).type("13800001519")
        edit.click(R.id.layout_post)
        waitFor("the technicians' posts") { "足疗技师" in dialogTexts() }
        // The post picker offers technician posts and not front-desk ones.
        assertFalse("a front-desk post is offered", "服务员" in dialogTexts())
        pickInDialog("足疗技师")
        // no level yet: the level picker confirmed untouched picks none
        val noLevel = edit.findViewById<TextView>(R.id.view_level).text.toString()
        edit.click(R.id.layout_level)
        waitFor("the levels") { "初级技师" in dialogTexts() }
        // Confirming with no choice must leave the level text as it was.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        assertEquals(noLevel, edit.findViewById<TextView>(R.id.view_level).text.toString())
        edit.click(R.id.layout_level)
        pickInDialog("初级技师")
        edit.click(R.id.layout_tech_room)
        pickInDialog("一号技师房")
        edit.click(R.id.view_ensure)
        waitFor("the saved technician") { edit.isFinishing }
        // the app's technician list takes in new technicians at the next login
        val again = logIn("13800000002")
        // This user reaches the board through the 技师状态 tile.
        tap(again.findViewById(R.id.home_manager_fun_rv), "技师状态")
        // The started intent is only recorded, so the test launches the board from it.
        val board = launch(RoomManagerActivity::class.java, shadowOf(again).nextStartedActivity)
        // The list sits in TechManagerFragment's view, found among the board's fragments.
        val list = board.supportFragmentManager.fragments.first { it is TechManagerFragment }.requireView().findViewById<RecyclerView>(R.id.room_manager_rv_tech)
        waitFor("the new technician on the board") {
            ((list.adapter as? BaseQuickAdapter<*, *>)?.data.orEmpty() as List<TechnicianInfo>).any { it.itemType == 0 && it.code == "T159" && it.name == "褚技师" }
        }
    }

    @Test
    fun `editing a technician changes level, room, which items and skills`() {
        val tech = openTile("技师管理")
        tech.loaded("郑技师")
        row(tech.page(0), "郑技师").performClick()
        val edit = openNext(tech) as ManagerTechEditActivity
        // Level and room names arrive after the screen opens, so the wait covers both.
        waitFor("the level and room names") { edit.findViewById<TextView>(R.id.view_level).text == "初级技师" && edit.findViewById<TextView>(R.id.view_tech_room).text == "一号技师房" }
        // The clock mode starts at 所有能做的项目; 自由选项目 is picked below and stored as PersonUpClockScene
        // 4.
        assertEquals("所有能做的项目", edit.findViewById<TextView>(R.id.view_clock_model).text)
        edit.click(R.id.layout_level)
        pickInDialog("高级技师")
        edit.click(R.id.layout_tech_room)
        pickInDialog("二号技师房")
        edit.click(R.id.layout_clock_model)
        pickInDialog("自由选项目")
        edit.click(R.id.view_more_skill)
        waitFor("the skills") { hasRow(edit.window.decorView, "足疗90分钟") }
        // After both items are tapped, the saved list holds only X152.
        row(edit.window.decorView, "足疗90分钟").findViewById<View>(R.id.layout_item).tap()
        row(edit.window.decorView, "足疗60分钟").findViewById<View>(R.id.layout_item).tap()
        pause()
        edit.window.decorView.tap("保存")
        waitFor("the saved technician") { edit.isFinishing }
        val saved = persons("T151").first { it["Id"].asString == "p15-t1" }
        // The level and room ids follow the names picked.
        assertEquals(listOf("lv15-2", "tr15-2", "4"), listOf("LevelId", "TechRoomId", "PersonUpClockScene").map { saved[it].asString })
        assertEquals(listOf("X152"), saved["ItemList"].asJsonArray.map { it.asJsonObject["ItemCode"].asString })
    }
}
