/*
 * Opens the member shop's coupon tab and takes one coupon through extension and voiding, then
 * restores another from the voided section. Each change is checked in the server's memberCoupons
 * store, read by Id through coupon(). Where a server change is the point, the waits poll stored
 * fields rather than the screen. The steps must stay in order, because each one changes the list
 * the next one searches.
 */
package com.torvivo.www.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardCouponFragment
import java.time.LocalDate
import org.junit.Assert.assertTrue
import org.junit.Test

class CardCouponTest : MemberShopTest() {

    /**
     * Throws NoSuchElementException when no record has the id. The !! fails if the store holds no
     * memberCoupons list.
     */
    private fun coupon(id: String) = server.store["memberCoupons"]!!.first { it["Id"].asString == id }

    @Test
    fun `coupons list normal and voided with their items, and are extended, voided and restored`() {
        val view = openTab<CardCouponFragment>("优惠券")
        val list = view.findViewById<RecyclerView>(R.id.rv_content)
        waitFor("the coupons") { "正常券" in texts(view) }
        // Tapping the 正常券 header is what brings 代金券 and 免费券 into the list.
        view.clickText("正常券")
        waitFor("the normal coupons") { texts(view).containsAll(listOf("代金券", "免费券")) }
        // layout_click expands the row so its items, 足疗 and 推拿, become part of its texts.
        list.row("代金券").findViewById<View>(R.id.layout_click).performClick()
        assertTrue(texts(list.row("代金券")).containsAll(listOf("足疗", "推拿")))
        list.row("代金券").findViewById<View>(R.id.btn_delay).performClick()
        // The date picker's 确定 keeps its preset date, which the check below expects to be today.
        shown()!!.findViewById<View>(R.id.layout_expire_time).performClick()
        shown()!!.window!!.decorView.clickText("确定")
        shown()!!.findViewById<View>(R.id.btn_ensure).performClick()
        // startsWith compares only the leading date of the stored ExpireTime.
        waitFor("the extended coupon") { coupon("mc10-1")["ExpireTime"].asString.startsWith(LocalDate.now().toString()) }
        pause()
        // Voiding stores State 3 on mc10-1.
        list.row("代金券").findViewById<View>(R.id.btn_invalid).performClick()
        shown()!!.findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // The screen moves the coupon once the app has the answer, not when the stand-in stores it.
        waitFor("the voided coupon") { coupon("mc10-1")["State"].asInt == 3 && "作废券" in texts(view) }
        pause()
        // The voided section's header sits below the normal coupons: scrolled to, it is on screen.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        pause()
        view.clickText("作废券")
        // The list is scrolled to its end again on each check, so the voided rows that load there
        // are laid out and their texts can be read.
        waitFor("the voided coupons") { list.scrollToPosition(list.adapter!!.itemCount - 1); "折扣券" in texts(view) }
        list.row("折扣券").findViewById<View>(R.id.layout_click).performClick()
        list.row("折扣券").findViewById<View>(R.id.btn_restore).performClick()
        shown()!!.findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // Restoring sets the stored State of mc10-3 back to 1.
        waitFor("the restored coupon") { coupon("mc10-3")["State"].asInt == 1 }
    }
}
