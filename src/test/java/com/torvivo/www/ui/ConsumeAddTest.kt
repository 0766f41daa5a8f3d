/*
 * Covers the manager's 新增消费 screen and a room's 消费补单: building a cart from item pages, choosing a
 * room in the order dialog, and checking the stored consumeLines. managerTile, openRoom, row and
 * confirm come from RoomShopTest. waitItems treats a listed 柠檬茶 as the sign that the items have
 * loaded.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.torvivo.www.ui.view.Counter1View
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ConsumeAddTest : RoomShopTest() {

    /**
     * All the text in the activity's window.
     */
    private fun Activity.shown() = texts(window.decorView)

    private fun Activity.waitItems() = also { a -> waitFor("the items") { a.shown().contains("柠檬茶") } }

    /** Taps the add button of the item's row on one of the item pages. */
    private fun Activity.add(name: String, button: Int = R.id.item_goods_add) =
        tap(row(name).find { it.id == button }!!)

    /**
     * The first stored line for that room and item name, or null if there is none.
     */
    private fun line(room: String, name: String) =
        server.store["consumeLines"]!!.firstOrNull { it["RoomCode"]?.asString == room && it["ItemName"]?.asString == name }

    @Test
    fun `new consumption orders goods for a room picked in the order dialog, and the room shows the new line`() {
        val add = managerTile("新增消费").waitItems()
        assertTrue(add.shown().contains("新增消费"))
        tap(add.row("小吃"))
        waitFor("the snacks page") { add.shown().contains("果盘") }
        add.add("果盘")
        waitFor("the cart") { add.shown().contains("合计1件商品") }
        add.click(R.id.consume_submit)
        val order = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(order).contains("录入消费客人信息"))
        tap(order.findViewById(R.id.dialog_hand_room_code))
        // The room list opens as a second dialog over the order dialog, so the wait also checks
        // that the latest dialog has changed.
        waitFor("the rooms") { ShadowDialog.getLatestDialog() !== order && "210" in dialogTexts() }
        tap(ShadowDialog.getLatestDialog().window!!.decorView.row("210"))
        // The picked room is shown back in the order dialog, which is still open.
        waitFor("the picked room") { "210" in texts(order.findViewById(R.id.dialog_hand_room_code)) }
        order.findViewById<View>(R.id.dialog_submit).performClick()
        waitFor("the order stored") { line("210", "果盘") != null }
        // One 果盘 is stored with DiscMoney 38.0, compared exactly with a delta of 0.
        assertEquals(38.0, line("210", "果盘")!!["DiscMoney"].asDouble, 0.0)
        waitFor("the screen closed") { add.isFinishing }
        // The app also sends request type 38 on the socket.
        waitFor("the socket notice") { server.received.any { it["RequestType"]?.asInt == 38 } }
        val settle = openRoom("210")
        waitFor("the new line") { settle.shown().contains("果盘") }
    }

    @Test
    fun `the cart takes a wheel clock per technician sex and a package, the search narrows the pages and the cart clears`() {
        val add = managerTile("新增消费").waitItems()
        add.add("足疗", R.id.item_ext_add)
        val picker = ShadowDialog.getLatestDialog()
        waitFor("the clock types") { "轮钟" in dialogTexts(picker) }
        tap(picker.window!!.decorView.row("轮钟"))
        // Sets one female technician on the counter, so the cart gets one line per sex.
        picker.findViewById<Counter1View>(R.id.picker_item_count_female).count = 1.0
        tap(picker.findViewById(R.id.picker_item_submit))
        waitFor("a line per sex") { add.shown().containsAll(listOf("60分钟 轮钟 男(1)", "60分钟 轮钟 女(1)")) }
        add.add("双人套餐", R.id.item_ext_add)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_ensure))
        // The package brings the cart to three items: the two clock lines plus the package.
        waitFor("the package") { add.shown().contains("合计3件商品") }
        add.findViewById<EditText>(R.id.v_deep_search).setText("柠")
        // Clicking the search field applies the text 柠, which keeps 柠檬茶 and drops 推拿.
        add.click(R.id.v_deep_search)
        waitFor("the search") { add.shown().contains("柠檬茶") && !add.shown().contains("推拿") }
        add.click(R.id.consume_add_clear)
        confirm("是否清空购物车")
        waitFor("the empty cart") { add.shown().contains("合计0件商品") }
    }

    @Test
    fun `a supplementary order from a room's menu is stored as the room's lines`() {
        val settle = openRoom("210")
        waitFor("the menu") { settle.shown().contains("消费补单") }
        tap(settle.row("消费补单"))
        val add = start(settle).waitItems()
        assertTrue(add.shown().contains("消费补单"))
        add.add("柠檬茶")
        waitFor("the cart") { add.shown().contains("合计1件商品") }
        add.click(R.id.consume_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_submit).performClick()
        // Expects two 柠檬茶 lines for room 210, the one already stored and the supplement.
        waitFor("the supplement") { server.store["consumeLines"]!!.count { it["RoomCode"].asString == "210" && it["ItemName"].asString == "柠檬茶" } == 2 }
    }
}
