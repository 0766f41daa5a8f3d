/*
 * Tests the 授权管理 screen, where a manager handles staff permission requests, opened through
 * openTile. The first test reaches it from the home tile, the management tile and a notification
 * raised by a message pushed over the socket. The others approve and refuse requests inline in the
 * pending tab and from the detail screen. Each outcome is checked on the server's authRequests
 * records, where an approval leaves State 2 and a refusal State 3.
 */
package com.torvivo.www.ui

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.socket.ClockService
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.HomeManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ManagerAuthTest : ManagementTest() {

    /**
     * Looks up a request by Id; first throws if none matches.
     */
    private fun state(id: String) = server.store["authRequests"]!!.first { it["Id"].asString == id }

    private fun ManagerAuthActivity.request(tab: Int, text: String) {
        findViewById<TabLayout>(R.id.manager_auth_tab).getTabAt(tab)!!.select()
        // page(tab) throws until that tab's fragment exists, so runCatching turns the throw into
        // false.
        waitFor("$text in tab $tab") { runCatching { hasRow(page(tab), text) }.getOrDefault(false) }
    }

    @Test
    fun `授权管理 opens from the home tile, the management tile and the notification of a new request`() {
        val home = logIn("13800000002") as FragmentActivity
        // ClockService is built from the service intent the app started and given create and
        // startCommand, so its socket runs under the test; it is destroyed at the end.
        val clock = Robolectric.buildService(ClockService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        row(home.supportFragmentManager.fragments.first { it is HomeManagerFragment }.requireView(), "授权管理").performClick()
        assertEquals(ManagerAuthActivity::class.java.name, home.nextStarted().component?.className)
        assertTrue(openTile("授权管理", home) is ManagerAuthActivity)
        // The push is sent only after a socket is open.
        waitFor("the socket") { server.openSockets > 0 }
        server.push(60, mapOf("LogOpt" to mapOf("Id" to "auth15-9", "State" to 1, "AuditId" to "p-mgr", "OptName" to "孙服务", "OptAction" to "免单")))
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The title joins OptName and OptAction: 孙服务 and 免单 give 孙服务请求了新的权限：免单.
        waitFor("the notification") { notifications.allNotifications.any { shadowOf(it).contentTitle == "孙服务请求了新的权限：免单" } }
        // The notification's pending intent is unwrapped to check that it opens
        // ManagerAuthActivity.
        val intent = shadowOf(notifications.allNotifications.first { shadowOf(it).contentTitle.contains("免单") }.contentIntent).savedIntent
        assertEquals(ManagerAuthActivity::class.java.name, intent.component?.className)
        clock.destroy()
    }

    @Test
    fun `the tabs list requests by state, and pending ones are approved or refused inline`() {
        val auth = openTile("授权管理") as ManagerAuthActivity
        auth.request(0, "孙服务申请权限：免单")
        auth.request(0, "吴收银申请权限：整单打折")
        auth.request(1, "孙服务申请权限：退单")
        // Tab 1 holds granted requests, shown with 已同意授权.
        assertTrue(texts(row(auth.page(1), "孙服务申请权限：退单")).contains("已同意授权"))
        auth.request(2, "吴收银申请权限：挂账")
        auth.request(3, "孙服务申请权限：赠送")
        // Back to tab 0 before acting on its pending requests.
        auth.request(0, "孙服务申请权限：免单")
        // tap idles 300 ms before clicking, since taps in quick succession count once.
        row(auth.page(0), "孙服务申请权限：免单").findViewById<View>(R.id.item_auth_access).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the approved request gone") { !hasRow(auth.page(0), "孙服务申请权限：免单") }
        row(auth.page(0), "吴收银申请权限：整单打折").findViewById<View>(R.id.item_auth_deny).tap()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the refused request gone") { !hasRow(auth.page(0), "吴收银申请权限：整单打折") }
        // 免单 (auth15-1), approved, has State 2; 整单打折 (auth15-2), refused, has State 3.
        assertEquals(listOf(2, 3), listOf("auth15-1", "auth15-2").map { state(it)["State"].asInt })
    }

    @Test
    fun `a request's detail approves it, or refuses it with a reason`() {
        val auth = openTile("授权管理") as ManagerAuthActivity
        auth.request(0, "吴收银申请权限：整单打折")
        row(auth.page(0), "吴收银申请权限：整单打折").performClick()
        val detail = openNext(auth) as ManagerAuthDetailActivity
        waitFor("the detail") { detail.findViewById<TextView>(R.id.auth_detail_opt_name).text == "吴收银" }
        assertEquals("整单打折", detail.findViewById<TextView>(R.id.auth_detail_opt_desc).text)
        detail.click(R.id.manager_auth_detail_deny)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.dialog_auth_deny_et).setText("折扣过低")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_submit).performClick()
        waitFor("the refusal") { detail.isFinishing }
        // The record stores State 3 and the typed reason as OptRemark.
        assertEquals(listOf("3", "折扣过低"), listOf("State", "OptRemark").map { state("auth15-2")[it].asString })
        // The list screen stays beneath the closed detail, so the next request is opened from it.
        row(auth.page(0), "孙服务申请权限：免单").performClick()
        val other = openNext(auth) as ManagerAuthDetailActivity
        waitFor("the detail") { other.findViewById<TextView>(R.id.auth_detail_opt_name).text == "孙服务" }
        other.click(R.id.manager_auth_detail_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the approval") { other.isFinishing }
        assertEquals(2, state("auth15-1")["State"].asInt)
    }
}
