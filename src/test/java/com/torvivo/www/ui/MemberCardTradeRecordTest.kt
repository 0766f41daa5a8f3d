/*
 * Checks the trade-record screen of the stored-card tab for member 13900010003, first under the
 * default range, then with 昨天 chosen, then after swiping the card banner to the member's second
 * card. All three steps read the same list view, so each one passes only when its new amounts
 * appear and the previous step's amounts are gone.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.youth.banner.Banner
import org.junit.Assert.assertFalse
import org.junit.Test

class MemberCardTradeRecordTest : MemberShopTest() {

    @Test
    fun `a card's transactions show for the chosen range, and swiping shows the member's next card`() {
        // 刘强's gold card was used today and recharged yesterday; his 二号店 card recharged yesterday.
        val view = openTab<CardStoredFragment>("储值卡", "13900010003")
        waitFor("the stored card") { "No：100301" in texts(view) }
        val records = view.openTradeRecords()
        val list = records.findViewById<View>(R.id.rv_content)
        waitFor("today's consumption") { texts(list).containsAll(listOf("消费", "-280.00")) }
        // The -280.00 consumption is today's, so yesterday's +200.00 recharge must not show under
        // the default range.
        assertFalse("+200.00" in texts(list))
        records.findViewById<View>(R.id.view_time_range).clickText("昨天")
        waitFor("yesterday's recharge") { texts(list).containsAll(listOf("+200.00", "本金：200.00")) && "-280.00" !in texts(list) }
        records.findViewById<Banner<*, *>>(R.id.layout_banner).swipeTo(1)
        waitFor("the other card's records") { texts(list).containsAll(listOf("+30.00", "二号店")) && "+200.00" !in texts(list) }
    }
}
