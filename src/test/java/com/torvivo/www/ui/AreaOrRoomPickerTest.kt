/*
 * Exercises the dialog that lets a user pick a room or an area before the dispatch, goods-order or
 * consumption-record screen opens. Each test opens the picker from a home tile and waits until its
 * list has loaded. It then selects a row, submits, and checks the extras of the intent the home
 * started. Finally it launches ConsumeAddActivity with that intent to check the title it shows.
 * The list can be rebuilt while it loads, so selection is repeated until the row reports itself
 * chosen.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The area-or-room picker, as the technician home's dispatch and goods entries open it. */
class AreaOrRoomPickerTest : RoomShopTest() {

    /** Taps the room in the picker until it shows as chosen (the list may be rebuilt meanwhile). */
    private fun android.app.Dialog.choose(code: String) = waitFor("room $code chosen") {
        // Taps only while the row is not selected, so a row already chosen is left alone, and the
        // wait ends once isSelected is true.
        window!!.decorView.row(code).let { if (!it.isSelected) tap(it); it.isSelected }
    }

    @Test
    fun `dispatching an extra item picks a room, ordering goods an area`() {
        val home = logIn("13800000001")
        home.click(R.id.home_extra_dispatch)
        waitFor("the rooms") { ShadowDialog.getLatestDialog()?.let { "210" in dialogTexts(it) } == true }
        val rooms = ShadowDialog.getLatestDialog()
        assertTrue(dialogTexts(rooms).contains("请选择一个要派工的房间"))
        rooms.choose("210")
        tap(rooms.findViewById(R.id.dialog_base_submit))
        val dispatch = home.nextStarted()
        // A room dispatch carries roomCode 210 and orderType -1; the default 0 given to
        // getIntExtra would show if the extra were missing.
        assertEquals("210" to -1, dispatch.getStringExtra("roomCode") to dispatch.getIntExtra("orderType", 0))
        assertTrue("附项派工" in texts(launch(ConsumeAddActivity::class.java, dispatch).window.decorView))
        home.click(R.id.home_shop_order)
        // The goods order opens a new picker; the identity check keeps the earlier room dialog
        // from satisfying the wait.
        waitFor("the picker") { ShadowDialog.getLatestDialog().let { it !== rooms && it.isShowing } }
        val areas = ShadowDialog.getLatestDialog()
        // The areas list appears only after the area image is tapped.
        tap(areas.findViewById(R.id.image_area_bg))
        waitFor("the areas") { "二楼" in dialogTexts(areas) }
        // The chosen area's name turns blue; a tap the rebuilt list missed is made again.
        val chosen = { (areas.window!!.decorView.row("二楼").find { it is android.widget.TextView && it.text == "二楼" } as android.widget.TextView).currentTextColor == 0xFF3D31DE.toInt() }
        // At most three tries. runCatching swallows a wait that runs out so the next tap is made,
        // and if every try fails, the extras assertion after submit reports it.
        for (attempt in 1..3) {
            tap(areas.window!!.decorView.row("二楼"))
            if (runCatching { waitFor("二楼 chosen", 3000) { chosen() } }.isSuccess) break
        }
        tap(areas.findViewById(R.id.dialog_base_submit))
        val order = home.nextStarted()
        // An area order carries areaId f-2 and orderType 2 instead of a room code.
        assertEquals("f-2" to 2, order.getStringExtra("areaId") to order.getIntExtra("orderType", 0))
        assertTrue("商品下单" in texts(launch(ConsumeAddActivity::class.java, order).window.decorView))
    }

    @Test
    fun `a batch store's manager picks the room to dispatch to, order for and record for`() {
        val home = logIn("13800000016")
        // Each tile is paired with the title its ConsumeAddActivity must show.
        for ((tile, title) in listOf("安排技师" to "技师派工", "商品下单" to "商品下单", "消费录单" to "消费录单")) {
            // A tile counts as present only once it is a direct child of a RecyclerView and
            // carries its label.
            waitFor(tile) { home.window.decorView.find { it.parent is androidx.recyclerview.widget.RecyclerView && texts(it).contains(tile) } != null }
            // The last dialog is remembered so the wait below accepts only a newly shown picker.
            val before = ShadowDialog.getLatestDialog()
            tap(home.row(tile))
            waitFor("the picker") { ShadowDialog.getLatestDialog()?.let { it !== before && "401" in dialogTexts(it) } == true }
            val picker = ShadowDialog.getLatestDialog()
            picker.choose("401")
            tap(picker.findViewById(R.id.dialog_base_submit))
            val add = home.nextStarted()
            assertEquals("401", add.getStringExtra("roomCode"))
            assertTrue(title in texts(launch(ConsumeAddActivity::class.java, add).window.decorView))
        }
    }

    @Test
    fun `a picker open when the screen turns closes, and the turned home picks a room again`() {
        val home = logIn("13800000001")
        home.click(R.id.home_extra_dispatch)
        waitFor("the rooms") { ShadowDialog.getLatestDialog()?.let { "210" in dialogTexts(it) } == true }
        val turned = home.turned()
        // After the turn, no picker with the dispatch prompt is left showing; from here on, only
        // the turned activity is used.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && "请选择一个要派工的房间" in dialogTexts(it) })
        turned.click(R.id.home_extra_dispatch)
        waitFor("the rooms again") { ShadowDialog.getLatestDialog()?.let { it.isShowing && "210" in dialogTexts(it) } == true }
        val rooms = ShadowDialog.getLatestDialog()
        rooms.choose("210")
        tap(rooms.findViewById(R.id.dialog_base_submit))
        assertEquals("210", turned.nextStarted().getStringExtra("roomCode"))
    }
}
