/*
 * Tests the management tab's 清除数据 and 一键停店 tiles, each guarded by a typed-confirmation dialog.
 * confirmTyped fills that dialog's text field and submits it, and records filters a server
 * collection by OrgId so one store's data can be compared with another's. Each test first types a
 * wrong phrase and checks that the server's data is unchanged, then types the exact phrase and
 * checks the stored outcome: the clear log and the removed bills and cards, or the store's On flag
 * and the login refusal that follows.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.github.androidpicker.wheelpicker.widget.DatimeWheelLayout
import com.github.androidpicker.wheelpicker.widget.TimeWheelLayout
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The management tab's risk-control tiles: clearing the store's data and stopping the store. */
class RiskControlTest : ManagementTest() {

    /** Types the confirmation into the typed-confirmation dialog and submits it. */
    private fun confirmTyped(text: String) {
        // Reads whichever dialog was shown last, so it must be called right after the submit that
        // opens the confirmation.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_disable_et).setText(text)
        dialog.findViewById<View>(R.id.dialog_submit).performClick()
    }

    /** A store's records of a collection. */
    private fun records(collection: String, org: String = "org-a") = server.store[collection]!!.filter { it["OrgId"].asString == org }

    @Test
    fun `清除数据 clears a picked time range, with member cards, once 确认清除 is typed`() {
        val clean = openTile("清除数据")
        assertTrue(clean is CleanDataActivity)
        // Submitting before any time is picked only raises the start-time toast.
        clean.click(R.id.clean_data_submit)
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        clean.click(R.id.clean_date_from)
        // From today's 00:00 (the time wheels turned back) to now.
        val time = ShadowDialog.getLatestDialog().findViewById<DatimeWheelLayout>(R.id.picker_date_time_wheel).getChildAt(1) as TimeWheelLayout
        (0..1).forEach { (time.getChildAt(it) as WheelView).setDefaultValue(0) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        clean.click(R.id.clean_date_to)
        // The end picker is submitted unchanged, so the range ends at the time the picker opened
        // with.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        // This choice is the one the log then records as IncludeCards true and 清除营业数据及会员卡.
        clean.click(R.id.clean_data_type_2)
        clean.click(R.id.clean_data_submit)
        confirmTyped("清除")
        assertTrue(dialogTexts().contains("请输入【确认清除】"))
        // The wrong phrase leaves the dialog asking for 确认清除 and adds no log, so the count stays
        // at the 2 logs already stored.
        assertTrue(server.store["cleanDataLogs"]!!.size == 2)
        // The other store's records are captured before the clear so they can be compared
        // unchanged afterwards.
        val others = listOf("consumeBills", "rechargeBills", "memberCards").map { records(it, "org-b") }
        clean.click(R.id.clean_data_submit)
        confirmTyped("确认清除")
        waitFor("the clearing") { clean.isFinishing }
        val log = server.store["cleanDataLogs"]!!.last()
        // DelETime is cut to its first 10 characters, the date, and must match the end date shown
        // on the screen.
        assertEquals(listOf("true", "M01", clean.findViewById<TextView>(R.id.clean_data_day_to).text.toString(), "清除营业数据及会员卡"),
            listOf(log["IncludeCards"].asString, log["OptCode"].asString, log["DelETime"].asString.take(10), log["Content"].asString))
        // Today's bills are gone, yesterday's (b14-5) and the other store's stay; the store's member cards are gone.
        val today = LocalDate.now().toString()
        assertTrue(listOf("consumeBills", "rechargeBills").flatMap { records(it) }.none { it["OptTime"].asString.startsWith(today) })
        assertTrue(records("consumeBills").any { it["Id"].asString == "b14-5" } && records("memberCards").isEmpty())
        assertEquals(others, listOf("consumeBills", "rechargeBills", "memberCards").map { records(it, "org-b") })
    }

    @Test
    fun `the clearing history lists who cleared what and when`() {
        val clean = openTile("清除数据")
        clean.click(R.id.clean_data_history)
        val history = openNext(clean)
        assertTrue(history is CleanDataHistoryActivity)
        waitFor("the history") { hasRow(history.window.decorView, "清除营业数据及会员卡") }
        // The history rows come from the stored logs, with operator B01 and a fixed clearing time.
        assertTrue(hasRow(history.window.decorView, "操作人：B01") && hasRow(history.window.decorView, "操作时间：2026-01-02 23:00:00"))
    }

    @Test
    fun `一键停店 stops the store once 确认停用 is typed`() {
        val stop = openTile("一键停店")
        assertTrue(stop is DisableShopActivity)
        assertEquals("一号店", stop.findViewById<TextView>(R.id.disable_shop_name).text)
        stop.click(R.id.disable_shop_submit)
        confirmTyped("停用")
        assertEquals("输入信息有误", ShadowToast.getTextOfLatestToast())
        // The wrong phrase leaves org-a without any On field.
        assertFalse(server.store["orgs"]!!.first { it["OrgId"].asString == "org-a" }.has("On"))
        stop.click(R.id.disable_shop_submit)
        confirmTyped("确认停用")
        waitFor("the stop") { stop.isFinishing }
        // The exact phrase stores On as false on the store's record and finishes the screen.
        assertFalse(server.store["orgs"]!!.first { it["OrgId"].asString == "org-a" }["On"].asBoolean)
        // The stopped store's people can no longer log in.
        val login = launch(LoginActivity::class.java)
        login.submit("13800000001", "123456")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "门店已停用，请联系管理员" }
        // No activity is started after the refusal, so the login stays on its screen.
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
