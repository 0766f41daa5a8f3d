/*
 * Tests the 权限管理 screens: the users listed by tab, deleting a user, and adding or editing a user's
 * role through ManagerRoleEditActivity. Each test acts through the UI and then checks both the
 * list rows and the entry the test server keeps under rolePersons, read with rolePerson. The add
 * case runs on a second store whose roles hold areas. It also walks the form's checks in order:
 * the person's code first, then the role.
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

class ManagerRoleTest : ManagementTest() {

    /**
     * first throws if no entry has the id, failing the test at the read.
     */
    private fun rolePerson(personId: String) = server.store["rolePersons"]!!.first { it["PersonId"].asString == personId }

    @Test
    fun `权限管理 lists users with their roles by tab, and deleting one removes it`() {
        val roles = openTile("权限管理")
        assertTrue(roles is ManagerRoleActivity)
        roles.loaded("F151(孙服务)")
        // The row must show the role, the phone, the discount as 9.0折 and the area.
        assertTrue(texts(row(roles.page(0), "F151(孙服务)")).containsAll(listOf("角色：服务员", "手机：13800001501", "9.0折", "楼面")))
        // Users are split by tab: the technician is on page 1 and not on page 0.
        assertTrue(hasRow(roles.page(1), "T151(郑技师)") && !hasRow(roles.page(0), "T151(郑技师)"))
        row(roles.page(0), "F151(孙服务)").findViewById<View>(R.id.layout_delete).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the row gone") { !hasRow(roles.page(0), "F151(孙服务)") }
        // rp15-1 is the stored entry behind the deleted row.
        assertTrue(server.store["rolePersons"]!!.none { it["Id"].asString == "rp15-1" })
    }

    @Test
    fun `a user is given a role with logins, discount limits and areas, and the list shows them`() {
        // The batch store, whose roles hold areas.
        val roles = openTile("权限管理", logIn("13800000016") as androidx.fragment.app.FragmentActivity)
        roles.loaded("P11(褚服务)")
        roles.click(R.id.view_edit)
        val edit = openNext(roles) as ManagerRoleEditActivity
        // Saving with nothing chosen is refused with a toast naming the first missing field; once
        // the code is chosen, the next refusal names the role.
        edit.click(R.id.view_ensure)
        assertEquals("请选择工号", ShadowToast.getTextOfLatestToast())
        edit.click(R.id.layout_code)
        pickInDialog("卫收银(P12)")
        edit.click(R.id.view_ensure)
        assertEquals("请选择角色", ShadowToast.getTextOfLatestToast())
        edit.click(R.id.layout_role)
        pickInDialog("收银员")
        edit.click(R.id.view_switch_pc)
        edit.click(R.id.view_switch_favorable)
        // Each amount is typed only after its switch is on, the same for the single discount
        // below.
        edit.findViewById<EditText>(R.id.view_favorable).setText("100")
        edit.click(R.id.view_switch_single_disc)
        edit.findViewById<EditText>(R.id.view_single_disc).setText("8.5")
        // Discount plans load on their own, so the wait comes before a plan is tapped.
        waitFor("the discount plans") { hasRow(edit.findViewById(R.id.view_disc_plan), "节日八折") }
        row(edit.findViewById(R.id.view_disc_plan), "节日八折").findViewById<View>(R.id.item_disc_name).tap()
        edit.click(R.id.layout_area_content)
        pickInDialog("大厅")
        assertTrue(hasRow(edit.findViewById(R.id.list_area), "大厅"))
        edit.click(R.id.view_ensure)
        waitFor("the new user in the list") { hasRow(roles.page(0), "P12(卫收银)") }
        assertTrue(texts(row(roles.page(0), "P12(卫收银)")).containsAll(listOf("角色：收银员", "100.00", "8.5折", "PC")))
        val saved = rolePerson("pp-f2")
        // Worked values: the typed 100 is stored as 100.0 and 8.5 as 0.85, while the row shows
        // 100.00 and 8.5折.
        assertEquals(listOf("rp-cashier", "true", "100.0", "0.85"), listOf("RoleId", "Is_Allow_PC", "FavourableMoney", "SingleDisCount").map { saved[it].asString })
        assertEquals(listOf("discp-2"), saved["DiscIdList"].asJsonArray.map { it.asString })
        assertEquals(listOf("fp-1"), saved["AreaIdList"].asJsonArray.map { it.asString })
    }

    @Test
    fun `editing a user's logins keeps their person and role and the row shows the change`() {
        val roles = openTile("权限管理")
        roles.loaded("F151(孙服务)")
        // Clicking an existing row opens the edit screen filled with that user.
        row(roles.page(0), "F151(孙服务)").performClick()
        val edit = openNext(roles) as ManagerRoleEditActivity
        assertEquals("F151(孙服务)", edit.findViewById<TextView>(R.id.view_code).text.toString())
        // When editing, the role cannot be changed: its layout is disabled.
        assertFalse(edit.findViewById<View>(R.id.layout_role).isEnabled)
        waitFor("the discount plans") { hasRow(edit.findViewById(R.id.view_disc_plan), "节日八折") }
        edit.click(R.id.view_switch_tech)
        edit.click(R.id.view_ensure)
        // After the tech switch the row's areas read 楼面 技师.
        waitFor("the edited row") { texts(row(roles.page(0), "F151(孙服务)")).contains("楼面 技师") }
        val saved = rolePerson("p15-f1")
        // Id, role and discount plan stay the user's existing ones, while the tech flag is now
        // true.
        assertEquals(listOf("rp15-1", "r15-waiter", "true"), listOf("Id", "RoleId", "Is_Allow_App_Tech").map { saved[it].asString })
        assertEquals(listOf("disc15-1"), saved["DiscIdList"].asJsonArray.map { it.asString })
    }
}
