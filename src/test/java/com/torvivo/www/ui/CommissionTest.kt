/*
 * Walks the technician's commission tab into each detail screen and the ranking, and the manager's
 * 我的业绩 screen, checking the figures against the server's data. Each screen is reached by clicking,
 * then launching the Intent the previous activity started (opens). shows waits until all the given
 * texts are on screen. day logs in, picks a range, waits for its total and opens one date's
 * detail. achievement waits for the manager's default total before returning the screen and its
 * fragment view. Every test starts from a fresh login.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.AchievementFragment
import com.torvivo.www.ui.fragment.CommissionFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The technician's commission tab and its details; the manager's 我的业绩. */
class CommissionTest : ShopTest() {

    /**
     * Launches the activity of the Intent the receiver started most recently, typed as the wanted
     * class.
     */
    private fun <T : Activity> Activity.opens(cls: Class<T>): T = launch(cls, nextStarted())

    /**
     * The wait is labelled with the text list and passes only when all of the texts appear
     * somewhere in the window.
     */
    private fun Activity.shows(vararg text: String) =
        waitFor("${text.toList()}") { texts(window.decorView).containsAll(text.toList()) }

    /**
     * The technician's commission tab (today's, or the range chosen and its total), and one day's
     * commission opened from its row.
     */
    private fun day(range: String? = null, total: String = "总提成：160.00", date: LocalDate = LocalDate.now()): CommissionDetailActivity {
        val home = logIn("13800000001") as FragmentActivity
        home.findViewById<View>(R.id.home_2).performClick()
        val tab = home.supportFragmentManager.fragments.first { it is CommissionFragment }.requireView()
        // Today's total has to load first, so a range change afterwards shows up as a change of
        // total.
        waitFor("the commissions") { "总提成：160.00" in texts(tab) }
        // With no range the tab stays on today, and the next wait sees the same 160.00 total.
        range?.let { tap(tab.findViewById(R.id.view_date_time), it) }
        waitFor("the range's commissions") { total in texts(tab) }
        // Rows are labelled by LocalDate.toString, in yyyy-MM-dd form, and the list is scrolled to
        // reach the row.
        tapScrolled(tab.findViewById(R.id.rv_content), date.toString())
        // its sections take their taps once the store's settings are read
        return home.opens(CommissionDetailActivity::class.java).also { it.shows("清房提成") }
    }

    @Test
    fun `a day's clock commission opens by clock type`() {
        val detail = day()
        detail.findViewById<View>(R.id.layout_comm_detail_clock).performClick()
        val clocks = detail.opens(CommissionClockDetailActivity::class.java)
        clocks.shows("上钟合计：3.0个", "推拿")
        // Tab 1 shows the clockType 1 fragment; the wait finds it by that argument, not by
        // position.
        clocks.findViewById<TabLayout>(R.id.layoutTab).getTabAt(1)!!.select()
        waitFor("the rotation clocks") {
            clocks.supportFragmentManager.fragments.firstOrNull { it.arguments?.getInt("clockType") == 1 }?.view
                ?.let { texts(it) }.orEmpty().let { "足疗" in it && "推拿" !in it }
        }
    }

    @Test
    fun `yesterday's commissions and clock detail hold yesterday's clocks only`() {
        // Yesterday's range totals 80.00, and its row is one day before today.
        val detail = day("昨天", "总提成：80.00", LocalDate.now().minusDays(1))
        detail.findViewById<View>(R.id.layout_comm_detail_clock).performClick()
        val clocks = detail.opens(CommissionClockDetailActivity::class.java)
        clocks.shows("上钟合计：2.0个", "修脚")
        // Today's 推拿 clock must not leak into yesterday's detail.
        assertFalse("推拿" in texts(clocks.window.decorView))
    }

    @Test
    fun `a day's sales commission lists the items and goods sold`() {
        val detail = day()
        detail.findViewById<View>(R.id.layout_comm_detail_sales).performClick()
        detail.opens(CommissionSalesDetailActivity::class.java).shows("精油", "果盘")
    }

    @Test
    fun `a day's card commission lists the cards sold, also once the screen has turned`() {
        val detail = day()
        detail.findViewById<View>(R.id.layout_comm_detail_card).performClick()
        val cards = detail.opens(CommissionCardDetailActivity::class.java).also { it.shows("K11-001", "K11-002") }
        // turned gives the activity after the rotation, which must show the same two cards again.
        cards.turned().shows("K11-001", "K11-002")
    }

    @Test
    fun `a day's cleaning and shared commissions open from its other commissions`() {
        val detail = day()
        tap(detail.findViewById(R.id.rv_comm_detail_other), "清房提成")
        detail.opens(CommissionCleanDetailActivity::class.java).shows("房间：201", "¥5.00", "房间：102")
        pause()
        tap(detail.findViewById(R.id.rv_comm_detail_other), "酒水分摊")
        detail.opens(CommissionApportionDetailActivity::class.java).shows("茶水*2.0", "JS11-002")
    }

    @Test
    fun `the technician's ranking shows each metric's place, with medals for the first three`() {
        val home = logIn("13800000001") as FragmentActivity
        home.findViewById<View>(R.id.home_2).performClick()
        // view_rank on the commission tab opens the ranking.
        home.supportFragmentManager.fragments.first { it is CommissionFragment }.requireView().findViewById<View>(R.id.view_rank).performClick()
        val ranking = home.opens(CommissionRankingActivity::class.java)
        ranking.shows("第一名", "上钟业绩", "第五名", "5")
        // Among the texts 1, 2 and 5 only 5 appears, since the first three places show medals
        // instead of numbers.
        val medals = texts(ranking.findViewById(R.id.rv_content)).filter { it in listOf("1", "2", "5") }
        assertEquals(listOf("5"), medals)
    }

    /** The manager's 我的业绩: CommissionActivity with its AchievementFragment. */
    private fun achievement(): Pair<CommissionActivity, View> {
        val home = logIn("13800000002") as FragmentActivity
        // home_manager_5 opens the manager's profile tab; its 我的业绩 entry starts
        // CommissionActivity.
        home.findViewById<View>(R.id.home_manager_5).performClick()
        home.supportFragmentManager.fragments.first { it is UserProfileManagerFragment }.requireView()
            .findViewById<View>(R.id.home_profile_manager_manager_wdyj).performClick()
        val mine = home.opens(CommissionActivity::class.java)
        val content = mine.supportFragmentManager.fragments.first { it is AchievementFragment }.requireView()
        // 490.00 is the default range's total, and both manager tests wait for it before anything
        // else.
        waitFor("the total") { content.findViewById<TextView>(R.id.achievement_total).text == "490.00" }
        return mine to content
    }

    @Test
    fun `the manager's performance shows the range's total, sales, cards, rewards and fines`() {
        val (mine, content) = achievement()
        mine.shows("果盘", "精油", "新开", "续充", "总钟奖励", "售卡罚款", "-10.00")
        // The first title section is hidden for this user.
        assertEquals(View.GONE, content.findViewById<View>(R.id.home_achievement_title_1).visibility)
        // Tab 1 switches the range: the total drops to 10.00, 果盘 stays and 精油 is gone.
        content.findViewById<TabLayout>(R.id.achievement_tab).getTabAt(1)!!.view.performClick()
        waitFor("yesterday's total") { content.findViewById<TextView>(R.id.achievement_total).text == "10.00" }
        mine.shows("果盘")
        assertFalse("精油" in texts(content))
    }

    @Test
    fun `the manager's sales and card performance open their details`() {
        val (mine, content) = achievement()
        mine.shows("果盘", "新开")
        tap(content.findViewById(R.id.home_achievement_rv_2), "果盘")
        // Each detail is launched from the Intent that CommissionActivity started most recently.
        mine.opens(AchievementSellActivity::class.java).shows("推销提成：￥120.00", "精油", "果盘")
        pause()
        tap(content.findViewById(R.id.home_achievement_rv_3), "新开")
        mine.opens(AchievementCardActivity::class.java).shows("刘女士", "孙先生")
    }
}
