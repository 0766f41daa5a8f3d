/*
 * Covers the 钟房盒子 device-box screens of 三号店's manager: the list, adding a box whose code is
 * scanned, and editing or unbinding a known one. boxes opens the list from the management tab.
 * scan drives the list's add button through ScanActivity and returns the screen the list starts
 * next: the add form for an unknown MAC, or the editor with the box's id for a stored one. Results
 * are checked in the server's deviceBoxes store, looked up by the box's Mac.
 */
package com.torvivo.www.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.client.android.Intents
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.ManagerFragment
import com.torvivo.www.ui.view.InfoInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class BoxManagerTest : ShopTest() {

    /** The management tab's 钟房盒子 tile, with the boxes listed. */
    private fun boxes(): BoxManagerListActivity {
        val home = logIn("13800000013")
        home.findViewById<View>(R.id.home_manager_4).performClick()
        // The tile is found in the view of the single ManagerFragment shown once the tab at
        // home_manager_4 is clicked.
        rowWith((home as FragmentActivity).fragments<ManagerFragment>().single().requireView(), "钟房盒子").performClick()
        val list = launch(BoxManagerListActivity::class.java, home.nextStarted())
        // Waiting for a known box's row makes sure the list has loaded before callers read it.
        waitFor("the boxes") { runCatching { rowWith(list.findViewById(R.id.box_manager_list_rv), "三楼钟房盒子") }.isSuccess }
        return list
    }

    /** 添加: the scanner opens, and reads the box's code as the device's scanner hands it back. */
    private fun BoxManagerListActivity.scan(code: String): Intent {
        findViewById<View>(R.id.baseMenuView).performClick()
        val scanner = nextStarted()
        assertEquals(ScanActivity::class.java.name, scanner.component?.className)
        // The scan is answered with an intent shaped like a ZXing scan result, with the code under
        // Intents.Scan.RESULT; the list then starts its next screen from it.
        shadowOf(this).receiveResult(scanner, Activity.RESULT_OK, Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code))
        return nextStarted()
    }

    /**
     * Returns null once no stored box has that Mac, which is how deletion and unbinding are
     * detected.
     */
    private fun box(mac: String) = server.store["deviceBoxes"]!!.firstOrNull { it["Device_Box"].asJsonObject["Mac"].asString == mac }

    @Test
    fun `the list shows the store's boxes and deletes one`() {
        val list = boxes()
        val rows = list.findViewById<RecyclerView>(R.id.box_manager_list_rv)
        // Each row's texts include the box's MAC, store, floor and room type.
        assertTrue(texts(rowWith(rows, "大厅盒子")).containsAll(listOf("AA:13:00:00:00:02", "三号店", "显示", "三楼", "包间")))
        assertTrue(texts(rowWith(rows, "三楼钟房盒子")).contains("钟房一"))
        rowWith(rows, "三楼钟房盒子").findViewById<View>(R.id.item_box_list_delete).performClick()
        // Deletion goes through a confirmation dialog; the store is checked first, then the list's
        // rows.
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the box deleted") { box("AA:13:00:00:00:01") == null }
        waitFor("its row gone") { "三楼钟房盒子" !in texts(rows) }
    }

    @Test
    fun `a scanned new box is added with its tech rooms and head count`() {
        // The camera permission is granted first; the add button is expected to start
        // ScanActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val list = boxes()
        val started = list.scan("AA:13:00:00:00:09")
        assertEquals(BoxManagerAddActivity::class.java.name, started.component?.className)
        val add = launch(BoxManagerAddActivity::class.java, started)
        // The picker opens once the tech rooms have loaded: tap until it shows them.
        waitFor("the tech rooms") {
            add.findViewById<View>(R.id.box_add_tech_room).performClick()
            ShadowDialog.getShownDialogs().any { it.isShowing && runCatching { rowWith(it.findViewById(R.id.picker_list_multiple_rv), "钟房二") }.isSuccess }
        }
        val rooms = dialogWith(R.id.picker_list_multiple_rv)
        rowWith(rooms.findViewById(R.id.picker_list_multiple_rv), "钟房二").performClick()
        rooms.findViewById<View>(R.id.dialog_base_submit).performClick()
        add.findViewById<InfoInputView>(R.id.box_add_name).value = "四楼钟房盒子"
        // Submit answers once the floors and room types have loaded.
        waitFor("the room tabs") { add.findViewById<View>(R.id.box_add_submit).hasOnClickListeners() }
        add.findViewById<View>(R.id.box_add_submit).performClick()
        // A submit with no head count chosen is refused with a toast, before any confirmation
        // dialog.
        assertEquals("请选择显示人数", ShadowToast.getTextOfLatestToast())
        add.findViewById<View>(R.id.box_add_tech_num).performClick()
        chooseOnWheel("15~30")
        // Pending main-looper work after the wheel choice is run before submitting again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        add.findViewById<View>(R.id.box_add_submit).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the box added, and the form closed") { box("AA:13:00:00:00:09") != null && add.isFinishing }
        val saved = box("AA:13:00:00:00:09")!!
        // Name, TechNum and Channel are compared together as strings, so a mismatch shows all
        // three.
        assertEquals(listOf("四楼钟房盒子", "15~30", "2"), listOf("Name", "TechNum", "Channel").map { saved["Device_Box"].asJsonObject[it].asString })
        // Only the chosen tech room 钟房二, stored as tr13-2, is linked to the box.
        assertEquals("tr13-2", saved["TechRoomList"].asJsonArray.single().asJsonObject["TechRoomId"].asString)
        // The add form's RESULT_OK is delivered to the list by hand, after which the new box is
        // expected among its rows.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null)
        waitFor("the new box listed") { runCatching { rowWith(list.findViewById(R.id.box_manager_list_rv), "四楼钟房盒子") }.isSuccess }
    }

    @Test
    fun `a scanned known box is edited, then unbound`() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val list = boxes()
        val started = list.scan("AA:13:00:00:00:01")
        // A known MAC opens the editor with the box's id b13-1 rather than the add form.
        assertEquals(listOf(BoxManagerEditActivity::class.java.name, "b13-1"), listOf(started.component?.className, started.getStringExtra("id")))
        val edit = launch(BoxManagerEditActivity::class.java, started)
        waitFor("the box's detail") { edit.findViewById<InfoInputView>(R.id.box_edit_name).value == "三楼钟房盒子" }
        assertTrue(texts(edit.window.decorView).containsAll(listOf("钟房", "钟房一", "1~15", "AA:13:00:00:00:01")))
        edit.findViewById<View>(R.id.box_edit_tech_num).performClick()
        chooseOnWheel("30~60")
        // Save becomes clickable only after the detail has loaded.
        waitFor("the save button") { edit.findViewById<View>(R.id.box_edit_submit).hasOnClickListeners() }
        edit.findViewById<View>(R.id.box_edit_submit).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the box saved, and the editor closed") {
            box("AA:13:00:00:00:01")!!["Device_Box"].asJsonObject["TechNum"].asString == "30~60" && edit.isFinishing
        }
        // The same intent is launched again, so unbinding starts from the saved detail.
        val again = launch(BoxManagerEditActivity::class.java, started)
        waitFor("the box's detail") { again.findViewById<InfoInputView>(R.id.box_edit_name).value == "三楼钟房盒子" }
        again.findViewById<View>(R.id.box_edit_unbind).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the box unbound") { box("AA:13:00:00:00:01") == null }
    }
}
