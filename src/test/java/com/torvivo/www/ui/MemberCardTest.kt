package com.torvivo.www.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torvivo.www.R
import com.torvivo.www.ActionSelectCad
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberModel
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Steps the member screens' tests share: the member search as the home tiles open it. */
abstract class MemberShopTest : ShopTest() {

    /** Clicks the view under this one that shows the text, or its nearest clickable parent. */
    fun View.clickText(text: String) {
        var view: View = find(this, text) ?: throw AssertionError("no $text in ${texts(this)}")
        while (!view.isClickable && view !== this) view = view.parent as View
        view.performClick()
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text && it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Lets a moment pass, as between a user's taps (the app ignores a second tap within 250 ms),
     * once the app's requests have answered: a page's reload answering late would put back a card
     * as it was before a change made meanwhile. An answer handled in that moment may send the next
     * request (a reload after a change), so this waits again while one is running. An answer
     * reaches the screen from a background thread after its call has ended: the moment passes in
     * real time too, so that it arrives within it.
     */
    fun pause() {
        val dispatcher = app.netClient.getOkHttpClient().dispatcher
        repeat(3) {
            waitFor("the app's requests") { dispatcher.runningCallsCount() == 0 }
            repeat(5) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60)) }
            if (dispatcher.runningCallsCount() == 0) return
        }
    }

    /** Logs in and opens the member search from the home tile (会员管理 / 会员充值). */
    fun openMemberSearch(phone: String = "13800000002"): MemberCardActivity {
        val home = logIn(phone)
        val list = home.findViewById<RecyclerView>(if (phone == "13800000002") R.id.home_manager_fun_rv else R.id.home_fun_rv)
        list.clickText(if (phone == "13800000002") "会员管理" else "会员充值")
        return launch(MemberCardActivity::class.java, home.nextStarted())
    }

    /** Searches by the shown condition and returns the picker's rows once they are there. */
    fun MemberCardActivity.search(text: String): RecyclerView {
        pause()
        findViewById<EditText>(R.id.edit_condition).setText(text)
        findViewById<View>(R.id.layout_search).performClick()
        // The picker, not whichever dialog (a progress one) was shown last.
        fun picker() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && dialogTexts(it).any { text -> text.startsWith("Tel:") } }
        waitFor("the member picker") { picker() != null }
        return picker()!!.findViewById(com.saas.xyu.R.id.simple_rv_vertical)
    }

    /** Logs in, finds the member by phone and opens the member's page from the picker's member row. */
    fun openMember(phone: String = "13900010001"): MemberManagerActivity {
        val search = openMemberSearch()
        search.search(phone).clickText(server.store["members"]!!.first { it["UserPhone"].asString == phone }["UserName"].asString)
        return search.next(MemberManagerActivity::class.java)
    }

    /** The member's page turned to a card tab (储值卡, 权益卡, 次卡, 优惠券): that page's view. */
    inline fun <reified T : Fragment> openTab(tab: String, phone: String = "13900010001"): View = openMember(phone).tab<T>(tab)

    /** This member's page turned to a card tab: that page's view. */
    inline fun <reified T : Fragment> MemberManagerActivity.tab(tab: String): View {
        findViewById<View>(R.id.member_manager_tab).clickText(tab)
        // The page reloads the member's cards on opening: a reply that came after a change made
        // here would put the card as it was before back on the page.
        waitFor("the member's cards") { app.netClient.getOkHttpClient().dispatcher.runningCallsCount() == 0 }
        return supportFragmentManager.fragments.first { it is T }.requireView()
    }

    /** Pays all that is due in cash at the cashier (收银台): the cash row's amount box fills in the rest when tapped. */
    fun payInCash(pay: PaymentDetailActivity) {
        val rows = pay.findViewById<RecyclerView>(R.id.rv_content)
        waitFor("the payment methods") { "现金" in texts(rows) }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "现金" in texts(it) }
            .findViewById<View>(R.id.edit_amount).requestFocus()
        pay.findViewById<View>(R.id.btn_pay).performClick()
    }

    /** The list row that shows the text. */
    fun RecyclerView.row(text: String): View =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { text in texts(it) } ?: throw AssertionError("no row $text")

    /** Taps the card page's 交易记录; the records screen. */
    fun View.openTradeRecords(): MemberCardTradeRecordActivity {
        findViewById<View>(R.id.text_trade_record).performClick()
        return (context as MemberManagerActivity).next(MemberCardTradeRecordActivity::class.java)
    }

    /** Swipes a card banner to its index-th card. */
    fun Banner<*, *>.swipeTo(index: Int) {
        setCurrentItem(index + startPosition, true)
    }

    /**
     * Unlocks the card page's card; the unlock reloads the member's cards, and a reload that lands
     * after a later change would put the card as it was back, so this waits for the reload too
     * (each reload puts a new adapter on the banner).
     */
    fun unlock(page: View, card: () -> JsonObject) {
        val banner = page.findViewById<Banner<*, *>>(R.id.layout_banner)
        val before = banner.adapter
        page.clickText("解锁")
        shown()!!.findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the unlock") { card()["IsLock"]?.asBoolean == false }
        waitFor("the reloaded cards") { banner.adapter !== before }
        pause()
    }

    /** The dialog on top: the last one shown that still shows (progress dialogs come and go). */
    fun shown(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    fun <T : Activity> Activity.next(cls: Class<T>): T {
        val intent: Intent = nextStarted()
        assertEquals(cls.name, intent.component?.className)
        return launch(cls, intent)
    }
}

class MemberCardTest : MemberShopTest() {

    @Test
    fun `the manager's member tile finds a member by phone and opens the member's page`() {
        val search = openMemberSearch()
        assertEquals("会员充值", search.findViewById<TextView>(R.id.view_title).text)
        val rows = search.search("13900010001")
        assertTrue(dialogTexts(shown()!!).containsAll(listOf("张伟", "NO：100101", "¥600.00", "NO：100102")))
        rows.clickText("张伟")
        val page = search.nextStarted()
        assertEquals(MemberManagerActivity::class.java.name, page.component?.className)
        assertEquals("m10-1", page.getParcelableExtra<MemberModel>("sUser")!!.userId)
        assertEquals(listOf("100101"), page.getParcelableArrayListExtra<MemberCardModel>("storedCardList")!!.map { it.cardNo })
        assertEquals(listOf("100102"), page.getParcelableArrayListExtra<MemberCardModel>("equityCardList")!!.map { it.cardNo })
    }

    @Test
    fun `a member is found by card number or by name, and a key shorter than the rule is refused`() {
        val search = openMemberSearch()
        for ((condition, key, found) in listOf(Triple("卡号", "100201", "王芳"), Triple("姓名", "刘强", "刘强"))) {
            pause()
            search.findViewById<View>(R.id.view_condition).performClick()
            waitFor("the conditions") { shown()?.let { condition in dialogTexts(it) } == true }
            shown()!!.window!!.decorView.clickText(condition)
            shown()!!.window!!.decorView.clickText("确定")
            assertEquals("请输入${condition}搜索", search.findViewById<EditText>(R.id.edit_condition).hint)
            search.search(key)
            assertTrue(dialogTexts(shown()!!).contains(found))
            shown()!!.dismiss()
        }
        pause()
        search.findViewById<EditText>(R.id.edit_condition).setText("刘")
        search.findViewById<View>(R.id.layout_search).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("至少输入两个汉字或者4个非汉字", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `recharging from the result refuses a debt card, leaves out another store's, and opens the recharge screen`() {
        val search = openMemberSearch()
        search.search("13900010003")
        assertFalse(dialogTexts(shown()!!).contains("NO：100302"))
        shown()!!.findViewById<RecyclerView>(com.saas.xyu.R.id.simple_rv_vertical)
            .row("NO：100301").findViewById<View>(R.id.btn_recharge).performClick()
        assertEquals("挂帐卡，请先还款", ShadowToast.getTextOfLatestToast())
        assertTrue(shown()!!.isShowing)
        shown()!!.dismiss()
        search.search("13900010001").row("NO：100101").findViewById<View>(R.id.btn_recharge).performClick()
        val recharge = search.nextStarted()
        assertEquals(MemberCardRechargeActivity::class.java.name, recharge.component?.className)
        assertEquals("c10-1", recharge.getParcelableExtra<MemberCardModel>("sCard")!!.id)
    }

    @Test
    fun `the technician's recharge tile opens the search as member management, and open card starts the card form`() {
        val search = openMemberSearch("13800000001")
        assertEquals("会员管理", search.findViewById<TextView>(R.id.view_title).text)
        search.findViewById<View>(R.id.btn_open).performClick()
        assertEquals(MemberCardOpenActivity::class.java.name, search.nextStarted().component?.className)
    }

    @Test
    fun `checkout search is titled member checkout, refuses an expired card and hands the chosen card on`() {
        logIn("13800000002")
        val search = launch(MemberCardActivity::class.java, Intent().putExtra("from", MemberCardFrom.SETTLE.value))
        assertEquals("会员结账", search.findViewById<TextView>(R.id.view_title).text)
        assertFalse(search.findViewById<View>(R.id.btn_open).isShown)
        var picked: ActionSelectCad? = null
        search.busListen<ActionSelectCad>(1028) { it, _ -> picked = it }
        val rows = search.search("13900010003")
        rows.row("NO：100303").findViewById<View>(R.id.image_bg).performClick()
        assertEquals("会员卡已过期，不允许使用此卡结账", ShadowToast.getTextOfLatestToast())
        assertTrue(shown()!!.isShowing)
        rows.row("NO：100301").findViewById<View>(R.id.image_bg).performClick()
        waitFor("the chosen card") { picked != null }
        assertEquals(listOf("m10-3", "c10-4"), listOf(picked!!.member!!.userId, picked!!.card!!.id))
        assertFalse(search.isFinishing)
    }
}
