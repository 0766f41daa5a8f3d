/*
 * Checks that a technician whose clock has been pushed over the socket can open that clock's room
 * consumption from the home menu, and that the screen lists the items and totals.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.socket.ClockService
import com.torvivo.www.texts
import com.torvivo.www.ui.view.TechRoomConsumeDescActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TechRoomConsumeTest : RoomShopTest() {

    @Test
    fun `a technician sees the consumption of the room of their clock from the home menu`() {
        val home = logIn("13800000001")
        // Built from the service intent the app started at login rather than a fresh one, and
        // destroyed at the end of the test.
        val clock = Robolectric.buildService(ClockService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("the socket") { server.openSockets > 0 }
        // Pushes one clock for A01 in room 211 over the socket; the menu's room comes from this
        // clock, as the id extra below shows.
        server.push(8, listOf(mapOf("ConsumeId" to "c8-5", "RoomCode" to "211", "State" to 3, "TechCode" to "A01", "ClockType" to 1)))
        waitFor("the clock") { app.clockInfos != null }
        tap(home.findViewById<android.view.View>(R.id.home_fun_rv).row("房间消费"))
        val intent = home.nextStarted()
        assertEquals(TechRoomConsumeDescActivity::class.java.name, intent.component?.className)
        assertEquals("211", intent.getStringExtra("id"))
        val consume = launch(TechRoomConsumeDescActivity::class.java, intent)
        waitFor("the room's consumption") { texts(consume.window.decorView).contains("矿泉水") }
        // Nothing has been settled, so the whole ￥30.00 stays unsettled.
        assertTrue(texts(consume.window.decorView).containsAll(listOf("房间消费", "共消费：￥30.00", "已结：￥0.00", "未结账：￥30.00")))
        clock.destroy()
    }
}
