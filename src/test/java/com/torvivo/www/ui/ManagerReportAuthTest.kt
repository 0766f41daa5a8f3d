/*
 * Exercises the report permissions screen reached from the Mine tab of the store's system user. It
 * checks both the list on screen and what the test server keeps under reportOrgAuths. The tests
 * list the store's persons and reload after the store is picked, add a person with the report
 * codes picked, and edit a person's codes or delete the person.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ManagerReportAuthTest : ManagementTest() {

    /**
     * Reads one person's stored report codes in stored order; first throws if the person has no
     * entry, failing the test at the read.
     */
    private fun codes(personId: String) =
        server.store["reportOrgAuths"]!!.first { it["PersonId"].asString == personId }["AuthCodeList"].asJsonArray.map { it.asString }

    /** The report permissions screen, from the Mine tab of the store's system user (its 店长). */
    private fun openReportAuth(): Activity {
        val home = logIn("13800000003")
        home.click(R.id.home_manager_5)
        home.click(R.id.home_profile_manager_permission)
        // loaded waits for the given row, so every test starts with the list filled.
        return openNext(home).also { it.loaded("孙服务") }
    }

    private fun Activity.list() = findViewById<View>(R.id.view_recycler)

    @Test
    fun `report permissions list the store's persons, and picking the store reloads them`() {
        val auth = openReportAuth()
        assertTrue(auth is ManagerReportAuthActivity)
        assertEquals("一号店", auth.findViewById<TextView>(R.id.view_org_name).text)
        assertTrue(hasRow(auth.list(), "王经理") && hasRow(auth.list(), "【F151】服务员"))
        // The entry goes on the server only, so the row leaves the screen only if picking the
        // store really reloads the list.
        server.store["reportOrgAuths"]!!.removeIf { it["PersonId"].asString == "p15-f1" }
        auth.click(R.id.view_org_name)
        pickInDialog("一号店")
        waitFor("the reloaded list") { !hasRow(auth.list(), "孙服务") }
    }

    @Test
    fun `a person is added with the report codes picked`() {
        val auth = openReportAuth()
        auth.click(R.id.view_add_user)
        pickInDialog("吴收银")
        pickInDialog("收银账单")
        waitFor("the added person") { hasRow(auth.list(), "吴收银") }
        // Only 收银账单 was picked, yet the stored list also holds APP_YYFX after the picked code.
        assertEquals(listOf("APP_YYFX_SYZD", "APP_YYFX"), codes("p15-f2"))
    }

    @Test
    fun `a person's report codes are edited from their own, or the person deleted`() {
        val auth = openReportAuth()
        // The edit starts from the person's existing codes, so picking 充值账单 adds its code to them.
        row(auth.list(), "孙服务").findViewById<View>(R.id.item_auth).tap()
        pickInDialog("充值账单")
        waitFor("the saved codes") { codes("p15-f1").contains("APP_YYFX_CZZD") }
        row(auth.list(), "孙服务").findViewById<View>(R.id.item_delete).tap()
        // The delete asks first; the person is removed only after the confirm button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the person gone") { !hasRow(auth.list(), "孙服务") }
        assertTrue(server.store["reportOrgAuths"]!!.none { it["PersonId"].asString == "p15-f1" })
    }
}
