/*
 * Tests the 楼面管理 screen for floor staff, opened with openTile. It covers the three tabs and the
 * phone search, employing a member again through the row switch, adding a member on
 * ManagerFloorEditActivity, and editing one there. Each saved change is checked both in the list
 * and in the server's persons record, which person() looks up by Id.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ManagerFloorTest : ManagementTest() {

    private fun person(id: String) = server.store["persons"]!!.first { it["Id"].asString == id }

    @Test
    fun `楼面管理 lists the floor staff by employment and finds one by phone`() {
        val floor = openTile("楼面管理")
        assertTrue(floor is ManagerFloorActivity)
        waitFor("the staff") { hasRow(floor.page(0), "孙服务") && hasRow(floor.page(0), "吴收银") }
        // Page 1 shows 孙服务 without 吴收银, and page 2 the reverse.
        assertTrue(hasRow(floor.page(1), "孙服务") && !hasRow(floor.page(1), "吴收银"))
        assertTrue(hasRow(floor.page(2), "吴收银") && !hasRow(floor.page(2), "孙服务"))
        // 郑技师 is not floor staff and is absent from page 0.
        assertFalse(hasRow(floor.page(0), "郑技师"))
        floor.findViewById<EditText>(R.id.view_search).setText("13800001502")
        waitFor("the search") { !hasRow(floor.page(0), "孙服务") }
        // The phone 13800001502 keeps only 吴收银 in page 0.
        assertTrue(hasRow(floor.page(0), "吴收银"))
    }

    @Test
    fun `turning a member's switch on and confirming employs them again`() {
        val floor = openTile("楼面管理")
        floor.loaded("吴收银")
        row(floor.page(0), "吴收银").findViewById<View>(R.id.item_switch).performClick()
        // The confirmation names the member by code, F152.
        assertTrue(dialogTexts().any { it.contains("确认将【F152】改为在职状态") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the reloaded tabs") { hasRow(floor.page(1), "吴收银") }
        // Confirming sets IsJob to true on p15-f2, and 吴收银 then appears in page 1.
        assertTrue(person("p15-f2")["IsJob"].asBoolean)
    }

    @Test
    fun `a new member is added with post, shift, dates and clock permission, and the list shows them`() {
        val floor = openTile("楼面管理")
        floor.loaded("孙服务")
        floor.click(R.id.view_edit)
        val edit = openNext(floor) as ManagerFloorEditActivity
        assertEquals("添加成员", edit.findViewById<TextView>(R.id.view_title).text)
        edit.findViewById<EditText>(R.id.view_code).type("F153")
        edit.findViewById<EditText>(R.id.view_name).type("钱迎宾")
        edit.findViewById<EditText>(R.id.view_phone).type("13800001503")
        edit.click(R.id.view_ensure)
        // With code, name and phone filled but no post picked, confirming is refused.
        assertEquals("请选择岗位", ShadowToast.getTextOfLatestToast())
        edit.click(R.id.view_male)
        edit.click(R.id.layout_post)
        pickInDialog("收银员")
        edit.click(R.id.layout_classic)
        pickInDialog("晚班")
        edit.click(R.id.layout_entry_time)
        // The entry date and birthday take the pickers' defaults; the test only asserts that they
        // are not empty.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        edit.click(R.id.layout_birthday)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        edit.click(R.id.layout_clock_model)
        pickInDialog("迎宾权限")
        edit.click(R.id.view_ensure)
        waitFor("the new member in the list") { hasRow(floor.page(1), "钱迎宾") }
        val added = server.store["persons"]!!.first { it["Code"]?.asString == "F153" }
        assertEquals(listOf("钱迎宾", "13800001503", "post15-2", "cls15-2", "3", "1", "1"),
            listOf("Name", "Phone", "PostId", "ClassId", "AIClockAuth", "Sex", "DeptId").map { added[it].asString })
        assertTrue(added["HireDate"].asString.isNotEmpty() && added["Birthday"].asString.isNotEmpty())
        // A saved new member finishes the edit screen and shows in page 1.
        assertTrue(edit.isFinishing)
    }

    @Test
    fun `editing a member saves the change and the row shows it`() {
        val floor = openTile("楼面管理")
        floor.loaded("孙服务")
        row(floor.page(0), "孙服务").performClick()
        val edit = openNext(floor) as ManagerFloorEditActivity
        assertEquals("修改成员", edit.findViewById<TextView>(R.id.view_title).text)
        // When editing, the code field is disabled and the post, shift and clock permission come
        // filled in.
        assertFalse(edit.findViewById<EditText>(R.id.view_code).isEnabled)
        assertTrue(texts(edit.window.decorView).containsAll(listOf("服务员", "早班", "服务员权限")))
        edit.findViewById<EditText>(R.id.view_name).type("孙领班")
        edit.click(R.id.view_ensure)
        waitFor("the edited row") { hasRow(floor.page(0), "孙领班") }
        // The renamed p15-f1 is stored as 孙领班.
        assertEquals("孙领班", person("p15-f1")["Name"].asString)
    }
}
