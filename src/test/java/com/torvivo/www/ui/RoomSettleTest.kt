/*
 * Tests the consumption screen of an occupied room, room 210 in most cases, which shows its lines,
 * sums, deposits, timed billing, night flag, remark and menu. Every test opens the room through
 * the board, acts through buttons, menu rows and dialogs, and then checks the test server's
 * records and the screen's texts. The helpers charging, roomOf and text read single values back.
 * Two tests log in to other stores by phone number and use the "房间/手牌" tile to reach hand-card and
 * batch menus.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class RoomSettleTest : RoomShopTest() {

    /**
     * Collects the texts of every view in the window, so a check passes wherever on the screen the
     * text appears.
     */
    private fun Activity.shown() = texts(window.decorView)

    /** Opens room 210's consumption and waits for its lines. */
    private fun settle() = openRoom("210").also { s -> waitFor("the lines") { s.shown().contains("【轮】足疗") } }

    /**
     * The cast throws if the id is not a TextView, which turns a wrong id into a test failure.
     */
    private fun Activity.text(id: Int) = (findViewById<View>(id) as android.widget.TextView).text.toString()

    /** The room the hand card is in, "" for none. */
    private fun roomOf(card: String) = record("handCards", "Code", card)["RoomCode"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    /**
     * single throws on zero or on several chargings for room 210, so each check also asserts that
     * exactly one charging exists.
     */
    private fun charging(): com.google.gson.JsonObject = server.store["chargings"]!!.single { it["RoomCode"].asString == "210" }

    @Test
    fun `an occupied room shows its own and each linked room's lines with total, settled and unsettled sums, and its deposits`() {
        val settle = settle()
        assertTrue(settle.shown().containsAll(listOf("【轮】推拿", "柠檬茶", "要茶水")))
        assertFalse(settle.shown().contains("果盘"))
        // The total is the settled plus the unsettled sum: 40.00 + 286.00 = 326.00.
        assertEquals(listOf("¥326.00", "¥40.00", "¥286.00"),
            listOf(R.id.room_detail_manager_total, R.id.room_detail_manager_yj, R.id.room_detail_manager_dj).map { settle.text(it) })
        assertEquals("(押金:250.0)", settle.text(R.id.text_hand_deposit))
        tap(settle.findViewById<View>(R.id.room_detail_manager_link_rv).row("211"))
        // The wait needs both conditions, because the new lines appear before the old ones are
        // gone.
        waitFor("room 211's lines") { settle.shown().contains("矿泉水") && !settle.shown().contains("【轮】足疗") }
        assertEquals("¥30.00", settle.text(R.id.room_detail_manager_total))
    }

    @Test
    fun `timed billing starts with a rule, pauses, continues and finishes, the button following each step`() {
        val settle = settle()
        waitFor("the charging panel") { settle.shown().contains("开始计费") }
        // Pausing and continuing show through the room's push alone: the screen's socket is open first.
        waitFor("the socket") { server.openSockets > 0 }
        // One view, layout_charging_start, starts, pauses and continues billing depending on the
        // current state. The label waits between the steps make sure each tap hits the intended
        // step.
        settle.click(R.id.layout_charging_start)
        waitFor("the rules") { ShadowDialog.getLatestDialog()?.let { "包厢计时" in dialogTexts(it) } == true }
        // The rules dialog is accepted with its preset choice; the TemplateId check shows that
        // this was ct8-1.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_ensure).performClick()
        waitFor("the charging started") { server.store["chargings"]?.any { it["RoomCode"].asString == "210" } == true }
        assertEquals("ct8-1", charging()["Rule"].asJsonObject["TemplateId"].asString)
        waitFor("the running charge") { settle.shown().contains("暂停计费") }
        settle.click(R.id.layout_charging_start)
        confirm("是否暂停计费?")
        // IsPausing goes to 1 on pause and back to 0 on continue, inside the same charging's Rule
        // object.
        waitFor("the pause") { charging()["Rule"].asJsonObject["IsPausing"].asInt == 1 }
        waitFor("the paused charge") { settle.shown().contains("继续计费") }
        settle.click(R.id.layout_charging_start)
        confirm("是否继续计费?")
        waitFor("the charge going on") { charging()["Rule"].asJsonObject["IsPausing"].asInt == 0 }
        waitFor("the running charge again") { settle.shown().contains("暂停计费") }
        // Finishing uses its own button. It sets IsEnd and leaves the charging record in place, so
        // charging() still finds it.
        settle.click(R.id.layout_charging_finish)
        confirm("是否结束计费?")
        waitFor("the charge finished") { charging()["Rule"].asJsonObject["IsEnd"].asInt == 1 }
        waitFor("no charge running") { settle.shown().contains("开始计费") }
    }

    @Test
    fun `the room is set as a night room and its remark is sent`() {
        val settle = settle()
        settle.click(R.id.room_detail_manager_settle_night)
        confirm("是否设为夜房")
        waitFor("the night room") { record("rooms", "RoomCode", "210")["IsNight"].asBoolean }
        settle.click(R.id.room_detail_manager_remark_edit)
        val msg = ShadowDialog.getLatestDialog()
        msg.findViewById<EditText>(R.id.dialog_room_msg_et).setText("加两壶茶")
        msg.findViewById<View>(R.id.dialog_msg_submit).performClick()
        waitFor("the remark") { record("rooms", "RoomCode", "210")["LeaveMessage"].asString == "加两壶茶" }
        // The remark is checked in the store and on the screen, showing that the screen refreshes
        // without being reopened.
        waitFor("the remark shown") { settle.text(R.id.room_detail_manager_remark) == "加两壶茶" }
    }

    @Test
    fun `the menu adds consumption for the room, links it with another and moves its guests to a free room`() {
        val settle = settle()
        waitFor("the menu") { settle.shown().contains("新增消费") }
        tap(settle.row("新增消费"))
        // The menu entry opens an intermediate screen, which in turn starts the consumption entry;
        // only that second intent is checked.
        val buy = start(settle)
        val add = buy.nextStarted()
        assertEquals(ConsumeAddActivity::class.java.name, add.component?.className)
        // The default of -1 tells a missing orderType apart from the expected 0.
        assertEquals("210" to 0, add.getStringExtra("roomCode") to add.getIntExtra("orderType", -1))
        tap(settle.row("联房/联牌"))
        // row throws while room 212 is not yet in the list, so runCatching turns that into a retry
        // of the wait.
        waitFor("the rooms to link") { ShadowDialog.getLatestDialog()?.let { "联房" in dialogTexts(it) && runCatching { it.window!!.decorView.row("212") }.isSuccess } == true }
        val link = ShadowDialog.getLatestDialog()
        tap(link.window!!.decorView.row("212"))
        tap(link.findViewById(R.id.dialog_base_submit))
        // Room 212's LinkRoomCode lists every room in the group, including 211, which was linked
        // before.
        waitFor("the rooms linked") { record("rooms", "RoomCode", "212")["LinkRoomCode"]?.asString == "210,211,212" }
        waitFor("the toast") { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "联房修改成功" }
        tap(settle.row("换房"))
        waitFor("the free rooms") { ShadowDialog.getLatestDialog()?.let { "空闲" in dialogTexts(it) } == true }
        tap(ShadowDialog.getLatestDialog().window!!.decorView.row("103"))
        // The confirm question names the target room in brackets, so it must match the room
        // tapped.
        confirm("确认换到[103]号房间")
        waitFor("the guests moved") { record("rooms", "RoomCode", "103")["RoomState"].asInt == 4 }
        // Line c8-1 follows the guests to room 103, and the new room takes state 4.
        assertEquals("103", record("consumeLines", "ConsumeId", "c8-1")["RoomCode"].asString)
        waitFor("the screen closed") { settle.isFinishing }
    }

    @Test
    fun `a batch store's room menu arranges technicians, orders goods and records consumption for the room`() {
        val settle = openRoom("401", "房间/手牌", "13800000016")
        for ((entry, title) in listOf("安排技师" to "技师派工", "商品下单" to "商品下单", "消费录单" to "消费录单")) {
            waitFor(entry) { settle.shown().contains(entry) }
            tap(settle.row(entry))
            val started = settle.nextStarted()
            val add = if (started.component?.className == ConsumeAddActivity::class.java.name) started
                else launch(Class.forName(started.component!!.className).asSubclass(Activity::class.java), started).nextStarted()
            assertEquals("401", add.getStringExtra("roomCode"))
            // The consumption screen is built from the intent to check that it shows the entry's
            // title.
            assertTrue(title in launch(ConsumeAddActivity::class.java, add).shown())
        }
    }

    @Test
    fun `a hand-plate store's room shows its hand cards, takes a hand card in and lets one out`() {
        val settle = openRoom("1301", "房间/手牌", "13800000013")
        waitFor("the menu") { settle.shown().contains("手牌进房") }
        // The room's own hand-card list must show exactly card 301 before anything moves.
        waitFor("the room's hand cards") { texts(settle.findViewById(R.id.room_detail_manager_hand_code_rv)) == listOf("301") }
        tap(settle.row("手牌进房"))
        waitFor("the hand cards") { ShadowDialog.getLatestDialog()?.let { "307" in dialogTexts(it) } == true }
        val cards = ShadowDialog.getLatestDialog()
        tap(cards.window!!.decorView.row("307"))
        tap(cards.findViewById(R.id.dialog_base_submit))
        waitFor("the card in the room") { roomOf("307") == "1301" }
        // Opened again, the room's cards include the one moved in.
        close(settle)
        val again = openRoom("1301", "房间/手牌", "13800000013")
        waitFor("the menu") { again.shown().contains("手牌出房") }
        tap(again.row("手牌出房"))
        // The identity check skips the card dialog from the first visit, which getLatestDialog
        // could still return.
        waitFor("the room's cards") { ShadowDialog.getLatestDialog().let { it !== cards && dialogTexts(it).containsAll(listOf("301", "307")) } }
        val out = ShadowDialog.getLatestDialog()
        tap(out.window!!.decorView.row("301"))
        tap(out.findViewById(R.id.dialog_base_submit))
        // roomOf returns "" once the card's RoomCode is cleared, whether it is removed or set to
        // null.
        waitFor("the card out of the room") { roomOf("301") == "" }
        // Compared as the JSON text of the array, so order and quoting must match exactly.
        assertEquals("[\"307\"]", record("rooms", "RoomCode", "1301")["HandCardCodeList"].toString())
    }

    @Test
    fun `checkout opens the settlement, and is refused while a line carries a notice`() {
        val settle = settle()
        settle.click(R.id.room_detail_manager_settle_submit)
        val checkout = settle.nextStarted()
        assertEquals(ConsumeSettleActivity::class.java.name, checkout.component?.className)
        // Settlement gets the room codes as a string list, here only room 210.
        assertEquals(listOf("210"), checkout.getStringArrayListExtra("codeList"))
        val noticed = openRoom("212")
        waitFor("the lines") { noticed.shown().contains("刮痧") }
        noticed.click(R.id.room_detail_manager_settle_submit)
        // Room 212 has a line carrying a notice, so checkout is refused with a toast instead of
        // starting settlement.
        assertEquals("有通知单不允许手机结账", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
