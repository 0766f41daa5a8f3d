/*
 * Links rooms and hand cards, takes one out of a link and splits a link, all through the linked
 * screen of a manager home, and checks each result in the test server's store. linked opens that
 * screen on a ViewPager2 tab, 0 for rooms and 1 for cards, and waits for the link list to fill.
 * pick selects codes in the latest picker, submits it and confirms a given number of follow-up
 * dialogs. Room rows join their codes with dashes while the stored LinkRoomCode uses commas,
 * whereas card rows and stored card lists both use commas.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class LinkedTest : ShopTest() {

    /** The manager home's 联房/联牌 tile, on the page of the tab. */
    private fun linked(tab: Int): View {
        val home = logIn("13800000013")
        rowWith(home.findViewById(R.id.home_manager_fun_rv), "联房/联牌").performClick()
        val linked = launch(LinkedActivity::class.java, home.nextStarted())
        linked.findViewById<ViewPager2>(R.id.linked_vp).currentItem = tab
        // single() throws unless exactly one fragment of the type is attached. The rooms page is
        // taken at once, while the cards page is first waited on until it is resumed.
        val page = if (tab == 0) linked.fragments<LinkedRoomFragment>().single() else {
            waitFor("the 联牌 page") { linked.fragments<LinkedHandCodeFragment>().any { it.isResumed } }
            linked.fragments<LinkedHandCodeFragment>().single()
        }
        // Both pages use the linked_room_rv id for their list, and the wait ends once it has at
        // least one row.
        waitFor("the links") { page.requireView().findViewById<RecyclerView>(R.id.linked_room_rv).childCount > 0 }
        return page.requireView()
    }

    /** Checks the items on the latest picker, submits and confirms each question after. */
    private fun pick(vararg codes: String, confirms: Int) {
        // The picker is found by the first code, so that code must be among the items it lists.
        val picker = dialogWith(R.id.picker_linked_rv, codes.first())
        codes.forEach { rowWith(picker.findViewById(R.id.picker_linked_rv), it).performClick() }
        picker.findViewById<View>(R.id.dialog_base_submit).performClick()
        // The room link confirms two dialogs after the submit and the card link confirms one, as
        // the tests pass.
        repeat(confirms) { tapDialog(R.id.dialog_confirm_submit) }
    }

    /**
     * Reads each room's stored record in the order of the codes given; first throws if a code is
     * missing.
     */
    private fun ShopTest.rooms(vararg codes: String) = codes.map { c -> server.store["rooms"]!!.first { it["RoomCode"].asString == c } }

    @Test
    fun `rooms are linked, one taken out of a link, and a link split`() {
        val page = linked(0)
        val groups = page.findViewById<RecyclerView>(R.id.linked_room_rv)
        assertEquals("1304-1305-1306", texts(groups.getChildAt(0)).first())
        page.findViewById<View>(R.id.linked_new).performClick()
        pick("1301", "1302", confirms = 2)
        // The stored link code is read only when it is a JSON primitive, so a null or absent value
        // keeps the wait false.
        waitFor("the new link") { rooms("1301", "1302").all { it["LinkRoomCode"]?.takeIf { v -> v.isJsonPrimitive }?.asString == "1301,1302" } }
        waitFor("its row") { runCatching { rowWith(groups, "1301-1302") }.isSuccess }
        // The close button inside room 1306's cell takes that room out. The other two rooms keep
        // the shorter link 1304,1305, and 1306 becomes unlinked.
        rowWith(rowWith(groups, "1304-1305-1306"), "1306").findViewById<View>(R.id.item_linked_room_close).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the room taken out") { rooms("1304", "1305").all { it["LinkRoomCode"].asString == "1304,1305" } }
        assertEquals(false, rooms("1306").single()["IsLink"].asBoolean)
        // The split button on the new link's row needs one confirmation, after which neither room
        // is linked.
        rowWith(groups, "1301-1302").findViewById<View>(R.id.item_linked_room_chai).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the link split") { rooms("1301", "1302").none { it["IsLink"].asBoolean } }
    }

    @Test
    fun `hand cards are linked, one taken out of a link, and a link split`() {
        val page = linked(1)
        val groups = page.findViewById<RecyclerView>(R.id.linked_room_rv)
        assertEquals(listOf("302,303"), texts(groups).filter { it.contains(",") })
        page.findViewById<View>(R.id.linked_new).performClick()
        pick("301", "307", confirms = 1)
        waitFor("the new link") { listOf("301", "307").all { handCard(it)["LinkHandCardCodeList"].asString == "301,307" } }
        waitFor("its row") { runCatching { rowWith(groups, "301,307") }.isSuccess }
        // Taking 303 out of a link of two cards leaves 302 with no partner, so the wait requires
        // both cards to be unlinked.
        rowWith(rowWith(groups, "302,303"), "303").findViewById<View>(R.id.item_linked_room_close).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the card taken out") { listOf("302", "303").none { handCard(it)["IsLink"].asBoolean } }
        // Splitting the new link needs one confirmation and must leave both cards 301 and 307
        // unlinked.
        rowWith(groups, "301,307").findViewById<View>(R.id.item_linked_room_chai).performClick()
        tapDialog(R.id.dialog_confirm_submit)
        waitFor("the link split") { listOf("301", "307").none { handCard(it)["IsLink"].asBoolean } }
    }
}
