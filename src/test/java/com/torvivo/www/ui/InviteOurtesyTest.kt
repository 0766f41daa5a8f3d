/*
 * Opens the invitation screen from the Mine tab of a technician or manager home and checks what
 * its pages show. openInvite logs in, switches to the given tab, taps the invitation entry and
 * launches the activity that this starts. The tests then read the texts of the view pager, tap
 * labelled views, and launch the activities those taps start. The values come from the test server
 * and load asynchronously, so the checks wait for the expected texts.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.tap
import com.torvivo.www.texts
import com.youth.banner.Banner
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLog

class InviteOurtesyTest : ShopTest() {

    /** 邀请有礼 on the Mine tab (tab 5 of either home) opens the invitation screen. */
    private fun openInvite(phone: String, mine: Int): InviteOurtesyActivity {
        val home = logIn(phone)
        home.findViewById<View>(mine).performClick()
        // Both homes are reached through the same entry id, so one helper serves both Mine tabs.
        home.findViewById<View>(R.id.home_profile_manager_yqyl).performClick()
        return launch(InviteOurtesyActivity::class.java, home.nextStarted())
    }

    private fun Activity.pages() = findViewById<View>(R.id.view_pager)

    @Test
    fun `a campaign shows what it gives, and its ticket cards and coupons open in their lists`() {
        val invite = openInvite("13800000002", R.id.home_manager_5)
        // All the listed texts must show together: the campaign name, stored value, ticket count,
        // coupon count and date range.
        waitFor("the campaign") { texts(invite.pages()).containsAll(listOf("新客储值礼", "储值：¥1200.00", "次卡：10次", "赠券：3张", "活动时间：2026-12-01至2027-01-31")) }
        invite.pages().tap("查看次卡")
        val tickets = launch(InviteOurtesyTicketActivity::class.java, invite.nextStarted())
        assertTrue(texts(tickets.window.decorView).containsAll(listOf("足疗次卡", "x1", "次数：10次", "有效期：90天", "足疗60分钟", "足疗90分钟")))
        invite.pages().tap("查看优惠券")
        val coupons = texts(launch(InviteOurtesyCouponActivity::class.java, invite.nextStarted()).window.decorView)
        assertTrue(coupons.containsAll(listOf("现金券", "代金券", "抵扣¥50.00", "x2", "折扣券", "9.00折扣", "指定到期：2027-03-31", "精油开背")))
        // Moving the banner to item 2 must switch the pages to another campaign, whose figures
        // then replace the first campaign's.
        invite.findViewById<Banner<*, *>>(R.id.layout_banner).currentItem = 2
        waitFor("the next campaign") { texts(invite.pages()).containsAll(listOf("储值：¥550.00", "次卡：0次", "赠券：1张", "活动时间：2026-11-01至2027-02-28")) }
    }

    @Test
    fun `the invitation code comes from the server, and sharing runs up to WeChat`() {
        val invite = openInvite("13800000001", R.id.home_5)
        waitFor("the invitation code") { invite.findViewById<ImageView>(R.id.image_qrcode).drawable != null }
        invite.findViewById<View>(R.id.btn_share).performClick()
        // The share is checked only through the log that the WeChat SDK writes under a
        // MicroMsg.SDK tag with sendReq in the message.
        assertTrue(ShadowLog.getLogs().any { it.tag.startsWith("MicroMsg.SDK") && "sendReq" in it.msg })
    }

    @Test
    fun `the invite commission shows the range's invitees and total, and another range its own`() {
        val invite = openInvite("13800000001", R.id.home_5)
        invite.window.decorView.tap("邀请提成")
        waitFor("today's commission") { texts(invite.pages()).containsAll(listOf("提成合计：¥110.00", "数量：2", "被邀请人：刘女士 13900001701", "活动售价：¥1000.00", "¥80.00")) }
        // The invitee checked here must be absent from today's range and must show up only once
        // the range is switched to yesterday.
        assertFalse(texts(invite.pages()).any { "韩女士" in it })
        invite.pages().tap("昨天")
        waitFor("yesterday's commission") { texts(invite.pages()).containsAll(listOf("提成合计：¥30.00", "数量：1", "被邀请人：韩女士 13900001703")) }
    }

    @Test
    fun `a manager's invitations show their commission and cash rewards, and open the customers invited`() {
        val invite = openInvite("13800000002", R.id.home_manager_5)
        invite.window.decorView.tap("邀请提成")
        waitFor("today's commission") { texts(invite.pages()).containsAll(listOf("提成合计：¥140.00", "数量：2", "被邀请人：杨女士 13900001704", "¥100.00")) }
        invite.window.decorView.tap("返现提成")
        // The cash tab's figures are read by id from its own fragment's view, through the shown
        // lambda.
        val page = invite.supportFragmentManager.fragments.first { it is InviteOurtesyCashFragment }.requireView()
        val shown = { id: Int -> page.findViewById<TextView>(id).text.toString() }
        waitFor("the summary") { shown(R.id.text_customer_count) == "2" }
        // The pending amount shows no currency sign, while the total amount shows one.
        assertEquals(listOf("15.00", "¥10.00"), listOf(shown(R.id.text_pending_amount), shown(R.id.text_total_amount)))
        waitFor("today's rewards") { texts(page).containsAll(listOf("25.00", "¥15.00", "¥10.00", "消费人：杨女士", "消费门店：一号店", "待提现")) }
        // Scrolling to position 2 brings the third reward into the RecyclerView's laid-out
        // children, which are the only rows texts reads.
        page.findViewById<RecyclerView>(R.id.rv_content).scrollToPosition(2)
        waitFor("the withdrawn one") { texts(page).containsAll(listOf("消费人：许先生", "已提现")) }
        // The customers entry starts InviteOurtesyCustomerActivity, which is launched to check the
        // invited customers' names, phones and codes.
        page.tap("我邀请的客户")
        val customers = launch(InviteOurtesyCustomerActivity::class.java, invite.nextStarted())
        waitFor("the customers") { texts(customers.window.decorView).containsAll(listOf("杨女士", "13900001704", "V1704", "许先生")) }
    }
}
