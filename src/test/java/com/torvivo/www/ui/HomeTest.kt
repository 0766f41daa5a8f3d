/*
 * Logs in different accounts with ShopTest's logIn and checks which home screen opens, what its
 * tabs, tiles and dialogs show, and what they change in the test server's store. The private
 * helpers find a tab's fragment by type in the support fragment manager, and search nested views
 * for the tile that shows a given text. Tabs are switched by clicking their bottom ids, and each
 * check then waits for that tab's loaded texts. Started activities are mostly checked by the class
 * name of the started intent and not launched, except where the next screen is itself under test.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.user
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.fragment.CommissionFragment
import com.torvivo.www.ui.fragment.HomeAnalyseFragment
import com.torvivo.www.ui.fragment.HomeManagerFragment
import com.torvivo.www.ui.fragment.ManagerFragment
import com.torvivo.www.ui.fragment.MsgFragment
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HomeTest : ShopTest() {

    /** The texts the tab's fragment shows. */
    private inline fun <reified T : Fragment> Activity.tabView(): View =
        (this as FragmentActivity).supportFragmentManager.fragments.first { it is T }.requireView()

    private inline fun <reified T : Fragment> Activity.tab(): List<String> = texts(tabView<T>())

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** The row of a tile list under view that shows the text. */
    private fun tile(view: View, text: String): View = when {
        view is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { text in texts(it) }
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { tile(view.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw AssertionError("no tile $text")

    @Test
    fun `a technician's home shows its four tabs from the server and starts the clock service`() {
        val home = logIn("13800000001")
        assertTrue(home is HomeActivity)
        // Robolectric records started services without running them, so the recorded intent is
        // used to build, create and start ClockService by hand.
        val service = shadowOf(app).nextStartedService
        assertEquals(ClockService::class.java.name, service.component?.className)
        // startCommand(0, 1) passes no flags and start id 1. The service is destroyed at the end
        // of the test.
        val clock = Robolectric.buildService(ClockService::class.java, service).create().startCommand(0, 1)
        waitFor("the ranking") { home.findViewById<TextView>(R.id.home_detail_rank_total).text == "6" }
        home.click(R.id.home_2)
        waitFor("the commission") { home.tab<CommissionFragment>().contains("总提成：160.00") }
        home.click(R.id.home_4)
        waitFor("the messages") { home.tab<MsgFragment>().contains("102房 足疗60分钟") }
        home.click(R.id.home_5)
        assertTrue(home.tab<UserProfileFragment>().containsAll(listOf("技师号:A01", "圈牌")))
        home.click(R.id.home_3)
        // Tab 3 is checked only by the text of the toast it shows.
        assertEquals("呼救", ShadowToast.getTextOfLatestToast())
        clock.destroy()
    }

    @Test
    fun `a manager's home shows its four tabs, the analysis entries the store grants, and its tiles act`() {
        val home = logIn("13800000002")
        assertTrue(home is HomeManagerActivity)
        assertEquals(ClockService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        // The figure is matched by prefix and suffix, so any text between the label and the count
        // of 36 does not matter.
        waitFor("the passenger flow") { home.tab<HomeManagerFragment>().any { it.startsWith("进店客流") && it.endsWith("36") } }
        tile(home.findViewById(R.id.home_manager_fun_rv), "会员管理").performClick()
        assertEquals(MemberCardActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The room tile is tapped only after the store settings have been loaded into sysOrgSet.
        waitFor("the store settings") { sysOrgSet != null }
        tile(home.findViewById(R.id.home_manager_fun_rv), "房间").performClick()
        assertEquals(RoomManagerActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        // The room board keeps the store's reminder lead.
        assertEquals(3, sysOrgSet?.downClockForwardTimeRemind)
        home.click(R.id.home_manager_2)
        // The analysis tab lists only the entries the store grants: the daily report must be there
        // and the salary report must not.
        waitFor("the entries the store grants") { home.tab<HomeAnalyseFragment>().let { "营业日报" in it && "技师薪资" !in it } }
        home.click(R.id.home_manager_4)
        assertTrue(home.tab<ManagerFragment>().contains("技师管理"))
        tile(home.tabView<ManagerFragment>(), "会议通知").performClick()
        // Confirming the meeting call must add exactly one record to the server's alarms list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the meeting call") { server.store["alarms"]?.size == 1 }
        home.click(R.id.home_manager_5)
        assertTrue(home.tab<UserProfileManagerFragment>().contains("王经理"))
        home.click(R.id.home_manager_3)
        // Tab 3 of the manager home opens a dialog of rooms in use, which must list room 102 and
        // must not list room 101.
        waitFor("the rooms in use") { dialogTexts().contains("102") }
        assertFalse(dialogTexts().contains("101"))
    }

    @Test
    fun `the manager home's incoming card checks the merchant state, then opens the incoming screen`() {
        // 二号店's merchant was approved, which its 店长 (the store's system user) has not yet seen.
        val home = logIn("13800000003", "二号店")
        // The incoming card is shown only after the merchant state has loaded.
        waitFor("the incoming card") { home.findViewById<View>(R.id.layout_fy).isShown }
        assertEquals("进件完成", home.findViewById<TextView>(R.id.fy_state).text)
        // Tapping the card starts ManagerIncommingActivity and marks org-b's merchant record as
        // read on the server.
        home.click(R.id.layout_fy)
        assertEquals(ManagerIncommingActivity::class.java.name, home.nextStarted().component?.className)
        waitFor("the approval seen") { server.store["fyMerchants"]!!.first { it["OrgId"].asString == "org-b" }["IsRead"].asBoolean }
    }

    @Test
    fun `logging out from either Mine tab returns to the login screen with the login cleared`() {
        // Each pair gives an account and the logout id on its Mine tab, one for each home type.
        // The home is closed after each pass, before the next login.
        for ((phone, logout) in listOf("13800000001" to R.id.home_profile_logout, "13800000002" to R.id.home_profile_manager_logout)) {
            val home = logIn(phone)
            home.click(logout)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
            assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
            // After logout the user's id must be null.
            assertEquals(null, app.user.id)
            close(home)
        }
    }

    @Test
    fun `switching store from either Mine tab opens the chosen store's home, with its own figures and report entries`() {
        // Each triple gives an account, the switch id on its Mine tab and the home class expected
        // after the switch.
        for ((phone, switch, home) in listOf(
            Triple("13800000003", R.id.home_profile_manager_switch, HomeManagerActivity::class.java),
            Triple("13800000005", R.id.home_profile_switch, HomeActivity::class.java)
        )) {
            val screen = logIn(phone)
            // Both accounts start in org-a. The dialog that is current after login is kept, so the
            // wait can tell the store chooser apart from it.
            assertEquals("org-a", app.user.orgId)
            val loginChooser = ShadowDialog.getLatestDialog()
            screen.click(switch)
            waitFor("the store chooser") { ShadowDialog.getLatestDialog().let { it !== loginChooser && it.isShowing } }
            val chooser = ShadowDialog.getLatestDialog()
            val wheel = chooser.findViewById<WheelView>(R.id.login_role_choose)
            // The wheel's value is set to the item whose text starts with the second store's name,
            // and the submit then uses that value.
            wheel.setDefaultValue(wheel.data.first { it.toString().startsWith("二号店") })
            chooser.findViewById<View>(R.id.login_role_submit).performClick()
            val next = screen.nextStarted()
            assertEquals(home.name, next.component?.className)
            assertEquals("org-b", app.user.orgId)
            // The switch starts the chosen store's home, moves the user to org-b and finishes the
            // current screen.
            assertTrue(screen.isFinishing)
            close(screen)
            // Only the manager home is launched, to check the second store's own passenger flow of
            // 9 and its granted report entries.
            if (home != HomeManagerActivity::class.java) continue
            val second = launch(HomeManagerActivity::class.java, next)
            waitFor("the store's passenger flow") { second.tab<HomeManagerFragment>().any { it.startsWith("进店客流") && it.endsWith("9") } }
            second.click(R.id.home_manager_2)
            waitFor("the entries the store grants its manager") { "营业日报" in second.tab<HomeAnalyseFragment>() }
            close(second)
        }
    }
}
