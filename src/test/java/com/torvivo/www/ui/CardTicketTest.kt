/*
 * Takes a member's count card through extension, voiding and restoring of its tickets. Each step
 * is checked in the server's tickets store through ticket(id), and then against the reloaded count
 * on screen. All three dialogs share btn_ensure and an rv_ticket list of tickets to pick. The
 * extension dialog refuses to confirm until a date is chosen.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardTicketFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class CardTicketTest : MemberShopTest() {

    private fun ticket(id: String) = server.store["tickets"]!!.first { it["Id"].asString == id }

    private fun ensure() = shown()!!.findViewById<View>(R.id.btn_ensure).performClick()

    @Test
    fun `a count card shows its item counts, and its tickets are extended, voided and restored`() {
        val view = openTab<CardTicketFragment>("次卡")
        waitFor("the count card") { texts(view).containsAll(listOf("足疗十次卡", "2次", "足疗x10.0")) }
        // Confirming before a date is picked is refused with a toast.
        view.clickText("次卡延期")
        ensure()
        assertEquals("请选择延期时间", ShadowToast.getTextOfLatestToast())
        shown()!!.findViewById<View>(R.id.layout_expire_time).performClick()
        shown()!!.window!!.decorView.clickText("确定")
        val rows = shown()!!.findViewById<RecyclerView>(R.id.rv_ticket)
        // The card's two live tickets, tu10-1 and tu10-2, fill the list.
        waitFor("the tickets") { rows.childCount == 2 }
        // Each ticket shows its own expiry, not the date picked for the extension.
        assertEquals(2, texts(rows).count { it == "过期时间：2027-01-10" })
        // Only the first row, tu10-1, is picked, so tu10-2 keeps its 2027-01-10 23:59:59 expiry.
        rows.getChildAt(0).findViewById<View>(R.id.layout_root).performClick()
        pause()
        ensure()
        waitFor("the extended ticket") { ticket("tu10-1")["ExpireTime"].asString.startsWith(LocalDate.now().toString()) }
        assertEquals("2027-01-10 23:59:59", ticket("tu10-2")["ExpireTime"].asString)
        pause()
        view.clickText("次卡作废")
        // Select-all voids both tickets, so both store CardState 3 and the count drops to 0次.
        shown()!!.findViewById<View>(R.id.layout_select_all).performClick()
        ensure()
        waitFor("the voided tickets") { ticket("tu10-1")["CardState"].asInt == 3 && ticket("tu10-2")["CardState"].asInt == 3 }
        waitFor("the reloaded count") { "0次" in texts(view) }
        pause()
        view.clickText("次卡恢复")
        val voided = shown()!!.findViewById<RecyclerView>(R.id.rv_ticket)
        // The restore list holds three voided tickets. Its third row is tu10-3, which returns to
        // state 1 and brings the count to 1次.
        waitFor("the voided tickets") { voided.childCount == 3 }
        voided.getChildAt(2).findViewById<View>(R.id.layout_root).performClick()
        pause()
        ensure()
        waitFor("the restored ticket") { ticket("tu10-3")["CardState"].asInt == 1 }
        waitFor("the reloaded count") { "1次" in texts(view) }
    }
}
