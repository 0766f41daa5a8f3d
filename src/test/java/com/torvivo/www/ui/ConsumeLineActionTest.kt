/*
 * Drives room 212's consumption lines through each line's own row menu and checks the results in
 * the server's consumeLines records and on screen. The act helper opens a line's menu, taps one
 * action and returns the dialog that action brings up. The caller fills that dialog in and submits
 * it, then waits for both the stored record and the visible list to change. Steps within each test
 * run in a fixed order because each builds on the lines as the step before left them.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.view.CounterView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The actions on a room's consumption lines, each through the line's own menu (room 212). */
class ConsumeLineActionTest : RoomShopTest() {

    /**
     * Reads the consumeLines record whose ConsumeId is the given id; the waits below poll it for
     * the change each action makes.
     */
    private fun line(id: String) = record("consumeLines", "ConsumeId", id)

    /**
     * Opens room 212 and returns only once the list shows the 【轮】推拿 line, so every test starts
     * from a loaded list.
     */
    private fun settle() = openRoom("212").also { s -> waitFor("the lines") { "【轮】推拿" in texts(s.window.decorView) } }

    /** Opens the menu of the line showing the name and taps the action; returns the dialog it opens. */
    private fun Activity.act(name: String, action: String): Dialog {
        // Kept only to compare identity, so the wait at the end can tell a newly shown dialog from
        // one left over by an earlier step.
        val before = ShadowDialog.getLatestDialog()
        // Looks inside the line's row for a view whose parent is the RecyclerView, that is shown,
        // and whose only text is the action. runCatching turns a missing row into null, so the
        // poll keeps going instead of throwing.
        val entry = { runCatching { row(name) }.getOrNull()?.find { it.parent is androidx.recyclerview.widget.RecyclerView && it.isShown && texts(it) == listOf(action) } }
        // The name must be on screen before the row is tapped, because row throws when no row
        // shows it.
        waitFor(name) { name in texts(window.decorView) }
        // A list reloaded after the last action rebuilds its rows: the tap is made again then.
        for (attempt in 1..3) {
            tap(row(name))
            // Each attempt waits up to 3000 for the menu entry. If none of the three attempts
            // finds it, entry() is still null and the !! on the next line fails the test.
            if (runCatching { waitFor("$action on $name", 3000) { entry() != null } }.isSuccess) break
        }
        // The entry is looked up again here rather than reused, so the tap reaches the row as it
        // is after any rebuild.
        tap(entry()!!)
        // Waits for a different dialog instance than before that is also showing; an old dialog
        // still on screen does not count.
        waitFor("the $action dialog") { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
        return ShadowDialog.getLatestDialog()
    }

    /**
     * Most dialogs submit through dialog_submit; the clock-up and clock-down dialogs pass their
     * own button instead.
     */
    private fun Dialog.submit(id: Int = R.id.dialog_submit) = tap(findViewById(id))

    /** The amount the line showing the name comes to, as its row shows it. */
    private fun Activity.money(name: String) = runCatching {
        (row(name).findViewById<View>(R.id.item_room_manager_detail_amount) as android.widget.TextView).text.toString()
    }.getOrNull()

    @Test
    fun `an unassigned line's sex, count and price change, it is donated and given back, cancelled, and a package is cancelled`() {
        // The id c8-11 is the 【轮】推拿 line throughout. It is changed step by step: sex, count,
        // price, then donation.
        val settle = settle()
        settle.act("【轮】推拿", "换男女").run {
            findViewById<RadioGroup>(com.saas.xyu.R.id.layout_sex).check(R.id.item_sex_female)
            submit()
        }
        waitFor("the sex") { line("c8-11")["DispatchSex"].asInt == 0 }
        settle.act("【轮】推拿", "改数量").run {
            findViewById<CounterView>(R.id.picker_num_change_num).count = 2.0
            submit()
        }
        waitFor("the count") { line("c8-11")["Count"].asDouble == 2.0 }
        // After the count becomes 2 the row's amount is ¥316.00, which is two units of ¥158.00.
        waitFor("the line's money at the new count") { settle.money("【轮】推拿") == "¥316.00" }
        settle.act("【轮】推拿", "改价格").run {
            findViewById<EditText>(R.id.picker_price_change_et).setText("150")
            submit()
        }
        waitFor("the price") { line("c8-11")["Price"].asDouble == 150.0 }
        waitFor("the new price shown") { "¥150.00" in texts(settle.window.decorView) }
        // At price 150 and the count of 2 kept from before, the row shows 2 × 150 = ¥300.00.
        waitFor("the line's money at the new price") { settle.money("【轮】推拿") == "¥300.00" }
        settle.act("【轮】推拿", "赠单").run {
            findViewById<EditText>(R.id.picker_donate_reason).setText("老客")
            submit()
        }
        waitFor("the donation") { line("c8-11")["IsDonate"].asBoolean }
        // Undoing a donation is tried on the 果盘 line (c8-14), not on the line just donated. Its
        // dialog needs only the default submit.
        settle.act("果盘", "取消赠单").submit()
        waitFor("the donation undone") { !line("c8-14")["IsDonate"].asBoolean }
        settle.act("果盘", "退单").run {
            findViewById<EditText>(R.id.picker_cancel_reason).setText("不要了")
            submit()
        }
        waitFor("the cancel") { line("c8-14")["IsCancel"].asBoolean }
        // A cancelled line leaves the list, so its name no longer appears anywhere on screen.
        waitFor("the cancelled line gone") { "果盘" !in texts(settle.window.decorView) }
        // The package has its own text_cancel button on its row, so it is cancelled without the
        // row menu.
        tap(settle.row("双人套餐").find { it.id == R.id.text_cancel }!!)
        ShadowDialog.getLatestDialog().submit()
        waitFor("the package cancelled") { line("c8-16")["IsCancel"].asBoolean }
    }

    @Test
    fun `a waiting line clocks up, a serving one changes clock type and clocks down`() {
        val settle = settle()
        // The clock-up dialog confirms through dialog_clock_up_ok; the later clock-down dialog
        // uses the same button.
        settle.act("【点】足疗", "上钟").submit(R.id.dialog_clock_up_ok)
        waitFor("the clock up") { line("c8-13")["State"].asInt == 3 }
        settle.act("【轮】足疗", "改上钟类型").run {
            tap(findViewById(R.id.picker_clock_type_dian))
            submit()
        }
        waitFor("the clock type") { line("c8-12")["ClockType"].asInt == 2 }
        // Once c8-12 changes type, two rows read 【点】足疗: that line and the c8-13 line clocked up
        // earlier.
        waitFor("the line's new type") { texts(settle.window.decorView).count { it == "【点】足疗" } == 2 }
        // Two rows now share this name, so the line that gets clocked down is not fixed. The check
        // that follows therefore looks at any line in room 212 rather than at one id.
        settle.act("【点】足疗", "下钟").submit(R.id.dialog_clock_up_ok)
        waitFor("the clock down") { server.store["consumeLines"]!!.any { it["RoomCode"].asString == "212" && it["State"].asInt == 4 && it["ItemCategory"].asInt == 1 } }
    }

    /** In the picker on top, taps the row that shows the text, then its submit button if given. */
    private fun pickRow(text: String, submit: Int? = null, chosen: String? = null) {
        // The picker counts only once the latest dialog is showing and lists the text, so a picker
        // that is still loading is not tapped.
        waitFor(text) { ShadowDialog.getLatestDialog()?.let { it.isShowing && text in dialogTexts(it) } == true }
        val picker = ShadowDialog.getLatestDialog()
        tap(picker.window!!.decorView.row(text))
        // When a chosen text is given, the picker must show the selection before submit is tapped;
        // otherwise the submit could go through with nothing chosen.
        chosen?.let { waitFor(it) { it in dialogTexts(picker) } }
        submit?.let { tap(picker.findViewById(it)) }
    }

    @Test
    fun `lines get a technician, another technician, a salesperson, another item and an added clock`() {
        // The first two steps nest a technician picker inside the action dialog. The picker is
        // submitted first, then the action dialog's own submit is tapped.
        val settle = settle()
        settle.act("【轮】推拿", "选派技师").run {
            tap(findViewById(R.id.picker_item_change_tech_new))
            pickRow("A05", R.id.dialog_base_submit, "(A05)陈技师")
            tap(findViewById(R.id.picker_item_change_tech_submit))
        }
        // The safe call allows for the field being absent on a line that has no technician yet.
        waitFor("the technician") { line("c8-11")["TechCode"]?.asString == "A05" }
        waitFor("the technician shown") { "技师：A05" in texts(settle.window.decorView) }
        settle.act("【轮】足疗", "换技师").run {
            tap(findViewById(R.id.picker_item_change_tech_new))
            pickRow("A01", R.id.dialog_base_submit, "(A01)李技师")
            tap(findViewById(R.id.picker_item_change_tech_submit))
        }
        waitFor("the other technician") { line("c8-12")["TechCode"].asString == "A01" }
        waitFor("the other technician shown") { "技师：A01" in texts(settle.window.decorView) }
        settle.act("【轮】足疗", "换推销员").run {
            tap(findViewById(R.id.picker_item_invite_new))
            // The salesperson picker takes effect on the row tap alone, so no submit id is passed.
            pickRow("（B01）赵店长")
            tap(findViewById(R.id.picker_item_invite_change_submit))
        }
        waitFor("the salesperson") { line("c8-12")["SalesCode"].asString == "B01" }
        waitFor("the salesperson shown") { "推销员：B01" in texts(settle.window.decorView) }
        settle.act("【轮】足疗", "加钟").run { tap(findViewById(R.id.clock_add_submit)) }
        // Adding a clock makes a line with ClockType 4 in room 212 with no known id, so any such
        // record is enough.
        waitFor("the added clock") { server.store["consumeLines"]!!.any { it["RoomCode"].asString == "212" && it["ClockType"]?.asInt == 4 } }
        settle.act("【轮】足疗", "换项目").run {
            tap(findViewById(R.id.item_change_item_has))
            pickRow("推拿")
            tap(findViewById(R.id.item_change_submit))
        }
        waitFor("the other item") { line("c8-12")["ItemName"].asString == "推拿" }
        // After the item change both c8-11 and c8-12 read 【轮】推拿, which gives two rows.
        waitFor("the other item shown") { texts(settle.window.decorView).count { it == "【轮】推拿" } == 2 }
    }

    /** Picks room 211 in the room picker the view opens, then submits the dialog with that button. */
    private fun Dialog.toRoom211(field: Int, submit: Int) {
        // The field opens the room picker; after 211 is picked, the submit goes to the dialog this
        // function was called on.
        tap(findViewById(field))
        pickRow("211")
        tap(findViewById(submit))
    }

    @Test
    fun `a line's clock-up time changes, lines move to another room one by one or in a batch, and a room move is noticed`() {
        // The test moves lines out of room 212 one after another. The line moves, the batch and
        // the notice each work on a different line that is still listed.
        val settle = settle()
        settle.act("【轮】足疗", "改上钟时间").run {
            tap(findViewById(R.id.picker_clock_time_new))
            // The new-time field opens a time wheel on top of the action dialog; the wheel is
            // submitted with whatever time it shows.
            waitFor("the time wheel") { ShadowDialog.getLatestDialog() !== this }
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_submit))
            tap(findViewById(R.id.picker_clock_time_change_submit))
        }
        // The test checks only that STime has moved away from the value it started with, not what
        // the new time is.
        waitFor("the new clock-up time") { line("c8-12")["STime"].asString != "2026-12-16 10:15:00" }
        settle.act("【点】足疗", "转单").toRoom211(R.id.picker_order_trans_room_layout, R.id.picker_order_trans_room_submit)
        waitFor("the line moved") { line("c8-13")["RoomCode"].asString == "211" }
        // A reload after the choice would clear it: the batch starts once the moved line is gone.
        waitFor("the line gone") { "【点】足疗" !in texts(settle.window.decorView) }
        waitFor("the menu") { "批量转单" in texts(settle.window.decorView) }
        // The 批量转单 entry puts the list into selection mode; tapping a line then selects it instead
        // of opening its menu.
        tap(settle.row("批量转单"))
        tap(settle.row("【轮】推拿"))
        waitFor("one chosen") { "已选(1)" in texts(settle.window.decorView) }
        // Submitting the selection asks two confirmations in turn before the room picker appears.
        settle.click(R.id.room_detail_manager_trans_submit)
        confirm("确定转单请单?")
        confirm("请选择要转给谁？")
        ShadowDialog.getLatestDialog().toRoom211(R.id.picker_order_trans_room_layout, R.id.picker_order_trans_room_submit)
        waitFor("the batch moved") { line("c8-11")["RoomCode"].asString == "211" }
        // The notice dialog keeps its target-room field and submit button under different ids from
        // the move dialog, so both ids are passed in.
        settle.act("刮痧", "通知转房").toRoom211(R.id.picker_item_trans_target_room, R.id.picker_item_change_tech_submit)
        waitFor("the notice") { line("c8-15")["NoticeRoomId"]?.asString == "r8-211" }
    }
}
