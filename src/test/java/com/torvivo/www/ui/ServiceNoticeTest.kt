/*
 * Tests the service notice screen, which lists pending requests in a pager with a service tab and
 * an extra-item tab. The tests act on the cards through confirm dialogs and check the test
 * server's "serviceNotices" and "extraNotices" records. One test sends a room call from the home's
 * centre button and finds it among the notices. Another listens to the app's sound flow while the
 * clock service runs, to check that new requests are announced only after the voice switch is
 * turned on, and that turning it off is saved in preferences.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.socket.ClockService
import com.torvivo.www.tap
import com.torvivo.www.texts
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ServiceNoticeTest : ShopTest() {

    /**
     * getValue throws if the collection is absent, and first throws if no notice has that
     * ConsumeId.
     */
    private fun notice(id: String) = server.store.getValue("serviceNotices").first { it["ConsumeId"].asString == id }

    /** The manager home's 服务通知 tile opens the notices, the service tab first. */
    private fun openNotices(home: Activity): ServiceNoticeActivity {
        waitFor("the home tiles") { "服务通知" in texts(home.findViewById(R.id.home_manager_fun_rv)) }
        home.findViewById<View>(R.id.home_manager_fun_rv).tap("服务通知")
        // The screen is built from the intent the home started, so the tile's intent extras are
        // used.
        return launch(ServiceNoticeActivity::class.java, home.nextStarted())
    }

    /**
     * All card checks read only the pager, so texts elsewhere on the screen don't count.
     */
    private fun Activity.page() = findViewById<View>(R.id.service_notice_vp)

    @Test
    fun `service requests are listed by room, and cancelled or marked done from their card`() {
        val notices = openNotices(logIn("13800000002"))
        waitFor("the service requests") { texts(notices.page()).containsAll(listOf("101", "柠檬茶 x 2", "果盘 x 1", "201", "矿泉水 x 3")) }
        assertTrue(texts(notices.page()).contains("2"))
        notices.page().tap("完成")
        // Confirm is pressed without checking the question; the store checks that follow show
        // which action ran.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the room's requests done") { "柠檬茶 x 2" !in texts(notices.page()) }
        // Marking done sets NoticeState 2 on the first notice and records "p-mgr" as the ServerId
        // on the second, the same id that appears in the voice preference key.
        assertEquals(2, notice("sn17-1")["NoticeState"].asInt)
        assertEquals("p-mgr", notice("sn17-2")["ServerId"].asString)
        notices.page().tap("取消")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the last request cancelled") { texts(notices.page()).contains("暂无通知") }
        assertTrue(notice("sn17-3")["IsCancel"].asBoolean)
    }

    @Test
    fun `an extra item waiting for a technician has its dispatch cancelled, one already served cannot`() {
        val home = logIn("13800000002")
        // The home's "more" link opens the same notice screen as the tile.
        home.findViewById<View>(R.id.home_manager_notice_more).performClick()
        val notices = launch(ServiceNoticeActivity::class.java, home.nextStarted())
        notices.findViewById<View>(R.id.service_notice_tab).tap("附项通知")
        waitFor("the extra-item notices") { texts(notices.page()).containsAll(listOf("刮痧", "未安排技师", "已等12分钟", "拔罐", "A02")) }
        // Only the item still waiting for a technician offers a cancel; the served one has none,
        // so there is exactly one button.
        assertEquals(1, texts(notices.page()).count { it == "取消" })
        notices.page().tap("取消")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the dispatch cancelled") { "刮痧" !in texts(notices.page()) }
        assertTrue(server.store.getValue("extraNotices").first { it["ConsumeId"].asString == "en17-1" }["IsCancel"].asBoolean)
    }

    @Test
    fun `a room's call for service from the centre button shows among the notices`() {
        val home = logIn("13800000002")
        // The centre button first lists the rooms in use, then the call types for the chosen room.
        home.findViewById<View>(R.id.home_manager_3).performClick()
        waitFor("the rooms in use") { dialogTexts().contains("102") }
        ShadowDialog.getLatestDialog().window!!.decorView.tap("102")
        waitFor("the call picker") { dialogTexts().contains("加茶水") }
        ShadowDialog.getLatestDialog().window!!.decorView.tap("加茶水")
        waitFor("the call sent") { ShadowToast.getTextOfLatestToast() == "呼叫成功" }
        val notices = openNotices(home)
        waitFor("the call among the notices") { texts(notices.page()).containsAll(listOf("102", "加茶水 x 1")) }
    }

    @Test
    fun `the voice switch turns the announcement of new service requests on`() {
        val sounds = mutableListOf<String>()
        // The Unconfined dispatcher records each sound as it is emitted, without any looper to
        // run; it is cancelled at the end of the test.
        val listening = CoroutineScope(Dispatchers.Unconfined)
        app.soundFlow.onEach { sounds += it }.launchIn(listening)
        val home = logIn("13800000002")
        // Logging in starts the clock service, so its intent is taken from the application's queue
        // and the service is created and started by hand.
        val clock = Robolectric.buildService(ClockService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val notices = openNotices(home)
        waitFor("the socket") { server.openSockets > 0 }
        // Each push carries a group of notices keyed by room and time.
        val request = { id: String -> listOf(mapOf("GroupKey" to mapOf("RoomCode" to "101", "CTime" to "2026-12-16 12:00:00"), "NoticeList" to listOf(mapOf("ConsumeNoticeId" to id)))) }
        server.push(4, request("n17-1"))
        // The first request is received while the switch is off, so it sets goodsNoticeInfo but
        // plays no sound.
        waitFor("the first request heard, silently") { app.goodsNoticeInfo != null }
        notices.findViewById<View>(R.id.layout_voice).performClick()
        server.push(4, request("n17-1") + request("n17-2"))
        waitFor("the announcement") { "NEW_GOODS_NOTICE" in sounds }
        // The second push holds two requests, yet exactly one announcement is expected.
        assertEquals(1, sounds.count { it == "NEW_GOODS_NOTICE" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        notices.findViewById<View>(R.id.layout_voice).performClick()
        // The default of true means this passes only if false was actually written under the
        // user's key.
        assertFalse(app.getSharedPreferences("config", 0).getBoolean("org-a-p-mgr-shop-notice", true))
        listening.cancel()
        clock.destroy()
    }
}
