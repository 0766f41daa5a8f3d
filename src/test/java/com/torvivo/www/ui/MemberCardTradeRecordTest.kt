package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.CardStoredFragment
import com.youth.banner.Banner
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertFalse
import org.junit.Test

class MemberCardTradeRecordTest : MemberShopTest() {

    @Test
    fun `a card's transactions show for the chosen range, and swiping shows the member's next card`() {
        // 张伟 holds a second stored card; his gold card was recharged today and used yesterday, the
        // other card opened yesterday.
        server.store["memberCards"]!!.first { it["Id"].asString == "c10-3" }.addProperty("UserId", "m10-1")
        val at = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        for ((no, days) in listOf("CZ10-1" to 0L, "XF10-1" to 1L, "KK10-3" to 1L)) {
            server.store["cardTrades"]!!.first { it["TradeNo"].asString == no }.addProperty("OptTime", LocalDateTime.now().minusDays(days).format(at))
        }
        val view = openTab<CardStoredFragment>("储值卡")
        waitFor("the stored card") { "No：100101" in texts(view) }
        view.findViewById<View>(R.id.text_trade_record).performClick()
        val records = (view.context as MemberManagerActivity).next(MemberCardTradeRecordActivity::class.java)
        val list = records.findViewById<View>(R.id.rv_content)
        waitFor("today's recharge") { texts(list).containsAll(listOf("+1000.00", "本金：800.00", "赠金：200.00")) }
        assertFalse("-400.00" in texts(list))
        records.findViewById<View>(R.id.view_time_range).clickText("昨天")
        waitFor("yesterday's consumption") { "-400.00" in texts(list) && "+1000.00" !in texts(list) }
        records.findViewById<Banner<*, *>>(R.id.layout_banner).swipeTo(1)
        waitFor("the other card's records") { "+200.00" in texts(list) && "-400.00" !in texts(list) }
    }
}
