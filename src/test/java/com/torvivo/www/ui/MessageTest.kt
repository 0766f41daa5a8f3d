/*
 * Covers incoming messages in two tests. The first checks the technician's clock-up list, which
 * shows only its own messages and picks up a record added to the server store after a
 * pull-to-refresh. The second checks the push-click activity, which shows the text of each
 * intent's JSON body and replaces it when a new intent arrives.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.MsgListFragment
import com.torvivo.www.utils.MfrMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric

class MessageTest : ShopTest() {

    @Test
    fun `the clock-up tab lists its own messages, and one the server adds shows when pulled down`() {
        val home = logIn("13800000001")
        home.findViewById<TextView>(R.id.home_4).performClick()
        // page is a function, so every check looks again for the currently resumed MsgListFragment
        // among the home fragments' children instead of holding one view.
        val page = { (home as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.first { it is MsgListFragment && it.isResumed }.requireView() }
        waitFor("the clock-up messages") { texts(page()).contains("102房 足疗60分钟") }
        // The training notice is a different kind of message and must not appear on this tab.
        assertFalse(texts(page()).contains("本周六店内培训"))
        // The record is added straight to the store, so only a reload of the list can show it.
        server.store.getValue("personMessages").add(JsonObject().apply {
            addProperty("Id", "pm17-1"); addProperty("OrgId", "org-a"); addProperty("PersonId", "p-tech"); addProperty("MsgType", 1)
            addProperty("Title", "上钟通知"); addProperty("Content", "201房 推拿90分钟"); addProperty("CTime", "2026-12-16 11:00:00")
        })
        val pull = page().findViewById<SwipeRefreshLayout>(R.id.simple_rv_vertical_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(pull) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the new message") { texts(page()).contains("201房 推拿90分钟") }
    }

    @Test
    fun `a vendor-channel push click hands its message to the screen, first and on a new click`() {
        // Builds an intent whose "body" extra holds the push payload as JSON, with the given text
        // inside its notification body.
        val message = { text: String -> Intent().putExtra("body", """{"msg_id":"m17-1","display_type":"notification","body":{"title":"新订单","text":"$text"}}""") }
        val controller = Robolectric.buildActivity(MfrMessageActivity::class.java, message("101房 足疗")).setup()
        val shown = controller.get().findViewById<TextView>(R.id.test)
        waitFor("the message") { shown.text.contains("101房 足疗") }
        // newIntent delivers the second payload to the same running activity, and the shown text
        // must then hold only the new message.
        controller.newIntent(message("102房 推拿"))
        waitFor("the next message") { shown.text.contains("102房 推拿") }
        assertEquals(false, shown.text.contains("101房"))
        controller.pause().stop().destroy()
    }
}
