/*
 * Drives ClockService under Robolectric next to a logged-in home screen and checks what it does
 * without user input: timed reminders for the clock in service, reactions to socket pushes, the
 * status notification and the services the home screen starts. Most tests call start, which builds
 * the service once per test, collects every voice batch from app.soundFlow into heard, then logs
 * in and waits for the socket, the store settings and the technician's clock. Assertions read the
 * last clip of each batch, which tells one reminder kind from another, and the server's stored or
 * received messages. stopClock cancels that collection and destroys the service after each test.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.tap
import com.torvivo.www.useServer
import com.torvivo.www.net.TYPE_GOODS_MESSAGE
import com.torvivo.www.net.TYPE_HOME_MESSAGE
import com.torvivo.www.net.TYPE_ORDER_CANCELED
import com.torvivo.www.net.URGE_CLOCK
import com.torvivo.www.net.WARNING
import com.torvivo.www.net.model.sysOrgSet
import com.torvivo.www.net.model.user
import com.torvivo.www.socket.ClockAlarmWork
import com.torvivo.www.service.ServiceHuawei
import com.torvivo.www.socket.ClockAlarmBroadcast
import com.torvivo.www.socket.ClockService
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.NOTIFY_ID_STATUS
import com.torvivo.www.utils.ParcelablesUtil
import com.torvivo.www.utils.getShp
import com.torvivo.www.utils.VOICE_DONE
import com.torvivo.www.utils.VOICE_START
import com.torvivo.www.utils.VOICE_TIMEOUT
import com.torvivo.www.utils.appScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.junit.After
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog

/** What runs by itself once a home screen starts ClockService: reminders, socket pushes, notifications. */
class ClockServiceTest : ShopTest() {
    /**
     * Built at most once per test, either in start or directly by the status-notification test,
     * and destroyed in stopClock.
     */
    private var clock: ServiceController<ClockService>? = null
    /**
     * Stays null in tests that never call start.
     */
    private var listening: Job? = null

    /** The clips the app queued to play, batch by batch. */
    private val heard = CopyOnWriteArrayList<List<String>>()

    /**
     * Both calls use safe calls because the last test never calls start, so neither the service
     * nor the collection exists there.
     */
    @After
    fun stopClock() {
        listening?.cancel()
        clock?.destroy()
    }

    /**
     * Logs in with the clock service running (a device keeps it running across logins, so it hears
     * the technician's clocks the home screen asks for), and waits for the socket and the settings.
     */
    private fun start(phone: String = "13800000001"): Activity {
        // The null check keeps a service the test already built (the status-notification test
        // does) instead of creating a second one; startCommand passes flags 0 and start id 1.
        if (clock == null) clock = Robolectric.buildService(ClockService::class.java).create().startCommand(0, 1)
        // Started before the login, so batches emitted from then on are collected, each emitted
        // list appended as one element.
        listening = app.soundFlow.onEach { heard += it }.launchIn(appScope)
        val home = logIn(phone)
        waitFor("the socket") { server.openSockets > 0 }
        waitFor("the store settings") { sysOrgSet != null }
        // Only a HomeActivity, the technician's home, waits for clock c11-1; a manager's login
        // returns once the socket and settings are in.
        if (home is HomeActivity) waitFor("the technician's clock") { app.clockInfo?.consumeId == "c11-1" }
        return home
    }

    /**
     * Looked up on each access, so it always shadows the current NotificationManager.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /** The times the app said it is on line (message 45, sent on each opening of the socket). */
    private fun openings() = server.received.count { it["RequestType"].asInt == 45 }

    /** The next whole second at least ms from now (a clock's end is kept to the second). */
    private fun secondAfter(ms: Long) = ((System.currentTimeMillis() + ms) / 1000 + 1) * 1000

    /** A clock in service (state 3) ending at end. */
    private fun clockAt(end: Long, item: String) = TechnicianClockInfo("c19-$item", "n19-1").apply {
        itemId = item
        state = 3
        // Kept to whole seconds in local time; with secondAfter the formatted instant equals end
        // exactly, e.g. now at .400 of a second plus 0 ms gives the next whole second.
        eTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(Date(end))
    }

    /**
     * Reads the state of notice n19-1 from the server store; the reminders in the first test move
     * it to 3, 4 and then 5.
     */
    private fun noticeState() = server.store["clockNotices"]!!.first { it["NoticeId"].asString == "n19-1" }["NoticeState"].asInt

    /**
     * Counts batches by their final clip, which identifies the reminder kind.
     */
    private fun heardEnding(last: String) = heard.count { it.last() == last }

    @Test
    fun `the clock in service reminds before, at and over its end by the store's settings, each once`() {
        start()
        // Each step sets a clock with a new item id, ending about three minutes ahead, now, and
        // two minutes past; the waits expect notice states 3, 4 and 5 in that order.
        app.clockInfo = clockAt(secondAfter(3 * 60_000L), "i19-1")
        waitFor("the reminder before") { noticeState() == 3 }
        app.clockInfo = clockAt(secondAfter(0), "i19-2")
        waitFor("the reminder on time") { noticeState() == 4 }
        app.clockInfo = clockAt(secondAfter(-2 * 60_000L), "i19-3")
        waitFor("the reminder over time") { noticeState() == 5 }
        waitFor("the voices") { heardEnding(VOICE_TIMEOUT) == 1 }
        // The before-end batch is split into single clips: VOICE_START, then "A", "0", "1", "号",
        // "3" and the ending clip.
        assertEquals(listOf(VOICE_START, "A", "0", "1", "号", "3", "分钟到钟"), heard.first { it.last() == "分钟到钟" })
        // Each reminder kind is heard exactly once, even though the service keeps running while
        // later clocks are set.
        assertEquals(listOf(1, 1), listOf(heardEnding("分钟到钟"), heardEnding(VOICE_DONE)))
    }

    @Test
    fun `a pushed new order is reminded through the alarms it schedules`() {
        start()
        // A type 12 push with a clock ending ten minutes ahead leads to three enqueued
        // ClockAlarmWork requests.
        server.push(12, clockAt(secondAfter(10 * 60_000L), "i19-4"))
        waitFor("its three alarms") { alarms().size == 3 }
        // As WorkManager's test driver does once a delay is met, each alarm is run.
        alarms().forEach { WorkManagerImpl.getInstance(app).startWork(it.id.toString()) }
        // The three alarms each produce a different ending clip, once each.
        waitFor("the three reminders") { listOf("分钟到钟", VOICE_DONE, VOICE_TIMEOUT).all { heardEnding(it) == 1 } }
    }

    @Test
    fun `the clock alarm broadcast gives the reminder its id names`() {
        start()
        // The clock travels as parcel bytes under key_obj.
        val bytes = ParcelablesUtil.toByteArray(clockAt(secondAfter(60_000L), "i19-5"))
        // Ids -1, 0 and 1 select the before, on-time and over-time reminder; each is awaited
        // before the next broadcast is sent.
        for ((id, last) in listOf(-1 to "分钟到钟", 0 to VOICE_DONE, 1 to VOICE_TIMEOUT)) {
            app.sendBroadcast(Intent(app, ClockAlarmBroadcast::class.java).putExtra("id", id).putExtra("key_obj", bytes))
            waitFor(last) { heardEnding(last) == 1 }
        }
    }

    @Test
    fun `the technician's pushes, a new clock notifies, urges, cancels and warnings speak, the lists and settings are kept`() {
        start()
        // A type 80 push with clockType 2 and item 足浴; the notification title ends with the item
        // name.
        server.push(80, clockAt(secondAfter(60_000L), "i19-6").apply { clockType = 2; itemName = "足浴" })
        waitFor("the new clock's notification") { notifications.allNotifications.any { shadowOf(it).contentTitle == "有新上点钟 ・ 足浴" } }
        // An urge with VoiceType 1 plays NEW_CLOCK_INFO.
        server.push(URGE_CLOCK, mapOf("NoticeVoice" to mapOf("VoiceType" to 1)))
        waitFor("the urge") { heardEnding("NEW_CLOCK_INFO") == 1 }
        // The cancel is addressed to this user's own PersonId.
        server.push(TYPE_ORDER_CANCELED, mapOf("PersonId" to app.user.id))
        waitFor("the cancelled order") { heardEnding("VOICE_ORDER_CANCELED") == 1 }
        // This user is absent from NotAlarmPersonList, and the warning still sounds.
        server.push(WARNING, mapOf("NotAlarmPersonList" to listOf("p-other")))
        waitFor("the warning") { heardEnding("waring") == 1 }
        // Type 2 with isAll sends every technician of org-a; the app picks out the entry whose id
        // matches the user.
        server.push(2, server.store["persons"]!!.filter { it["IsTech"]?.asBoolean == true && it["OrgId"].asString == "org-a" }, isAll = true)
        waitFor("the technician's own entry") { app.technicianInfo?.id == app.user.id }
        // Type 8 sets the clock list; the pushed clock becomes current and the list holds exactly
        // one.
        server.push(8, listOf(clockAt(secondAfter(10 * 60_000L), "i19-7")))
        waitFor("the pushed clock") { app.clockInfo?.consumeId == "c19-i19-7" && app.clockInfos?.size == 1 }
        waitFor("its three alarms") { alarms().size == 3 }
        // Type 90 carries store settings, read back through sysOrgSet.
        server.push(90, mapOf("DownClockOverTimeRemind" to 7))
        waitFor("the pushed settings") { sysOrgSet?.downClockOverTimeRemind == 7 }
    }

    /**
     * Counts only ENQUEUED work tagged with ClockAlarmWork's class name; get() blocks on the
     * query's future.
     */
    private fun alarms() = WorkManager.getInstance(app).getWorkInfosByTag(ClockAlarmWork::class.java.name).get().filter { it.state == WorkInfo.State.ENQUEUED }

    @Test
    fun `the manager's pushes, new settings are kept, new goods notices sound when chosen, a reconnect is asked`() {
        start("13800000002")
        server.push(90, mapOf("DownClockOverTimeRemind" to 8))
        waitFor("the pushed settings") { sysOrgSet?.downClockOverTimeRemind == 8 }
        // The preference key combines store and user id; it is set before the push so the goods
        // notice sounds.
        app.getShp().edit().putBoolean("org-a-${app.user.id}-shop-notice", true).apply()
        server.push(TYPE_GOODS_MESSAGE, listOf(mapOf("GroupKey" to mapOf("RoomCode" to "102", "CTime" to "2026-12-16 10:00:00"), "NoticeList" to listOf(mapOf("ConsumeNoticeId" to "g19-1", "ItemName" to "果盘")))))
        waitFor("the goods notice") { heardEnding("NEW_GOODS_NOTICE") == 1 }
        // Counts the type 45 openings before asking for a reconnect with type 60, so a new opening
        // shows as a higher count.
        val before = openings()
        server.push(60, null)
        waitFor("the socket opened again") { openings() > before }
        // The reconnect does not replay the goods notice.
        assertEquals(1, heardEnding("NEW_GOODS_NOTICE"))
    }

    @Test
    fun `after a logout the next technician's first clock list announces his waiting clock`() {
        val home = start()
        // The clock 褚五 now waits for was this technician's, in service.
        server.push(8, listOf(clockAt(secondAfter(30 * 60_000L), "i19-8").apply { consumeId = "c11-5" }))
        waitFor("the pushed clock") { app.clockInfo?.consumeId == "c11-5" }
        // Leaves through the tab at home_5, its 退出登录 entry and the confirm dialog.
        home.findViewById<View>(R.id.home_5).performClick()
        home.window.decorView.tap("退出登录")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        assertEquals(LoginActivity::class.java.name, home.nextStarted().component?.className)
        close(home)
        // The logout cleared the settings, the stand-in's socket address among them.
        app.useServer(server)
        // No start here: the service built earlier is still running and heard is still being
        // filled, so the next technician's first clock list is heard.
        logIn("13811000005")
        waitFor("褚五's new clock") { heardEnding("NEW_CLOCK_INFO") == 1 }
    }

    @Test
    fun `a message asking for it is acknowledged`() {
        start("13800000002")
        // ackId asks for a reply of type 255 that carries the same MsgId.
        server.push(TYPE_HOME_MESSAGE, null, ackId = "ack19-1")
        waitFor("the acknowledgement") { server.received.any { it["RequestType"].asInt == 255 && it["MsgId"]?.asString == "ack19-1" } }
    }

    @Test
    fun `the status notification opens the login before, the user's home screen after logging in`() {
        // Built before any login, so the status notification first points at LoginActivity; start
        // then reuses this service.
        clock = Robolectric.buildService(ClockService::class.java).create().startCommand(0, 1)
        // The class the notification's content intent would start, or null while no status
        // notification is posted.
        fun opens() = notifications.getNotification(NOTIFY_ID_STATUS)?.let { shadowOf(it.contentIntent).savedIntent.component?.className }
        assertEquals(LoginActivity::class.java.name, opens())
        start("13800000002")
        // Once the persons list is pushed, the notification points at the floor manager's home.
        server.push(2, server.store["persons"]!!.filter { it["IsTech"]?.asBoolean == true && it["OrgId"].asString == "org-a" }, isAll = true)
        waitFor("the status notification of the floor manager") { opens() == HomeManagerActivity::class.java.name }
        // The status notification is flagged as ongoing.
        assertTrue(notifications.getNotification(NOTIFY_ID_STATUS).flags and Notification.FLAG_ONGOING_EVENT != 0)
    }

    @Test
    fun `the technician's home starts the clock service and the keep-alive service`() {
        // No start here, so ClockService appears only as a service that the home screen starts.
        logIn("13800000001")
        val started = mutableListOf<String?>()
        // nextStartedService removes each entry it returns, so every poll drains the queue into
        // started until ServiceHuawei shows up.
        waitFor("the services") { generateSequence { shadowOf(app).nextStartedService }.forEach { started += it.component?.className }; ServiceHuawei::class.java.name in started }
        assertTrue(ClockService::class.java.name in started)
    }
}
