package com.torvivo.www.ui

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The management tab's risk-control tiles: clearing the store's data and stopping the store. */
class RiskControlTest : ManagementTest() {

    /** Types the confirmation into the typed-confirmation dialog and submits it. */
    private fun confirmTyped(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.dialog_disable_et).setText(text)
        dialog.findViewById<View>(R.id.dialog_submit).performClick()
    }

    @Test
    fun `清除数据 clears a picked time range, with member cards, once 确认清除 is typed`() {
        val clean = openTile("清除数据")
        assertTrue(clean is CleanDataActivity)
        clean.click(R.id.clean_data_submit)
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast())
        clean.click(R.id.clean_date_from)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        clean.click(R.id.clean_date_to)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_base_submit).performClick()
        clean.click(R.id.clean_data_type_2)
        clean.click(R.id.clean_data_submit)
        confirmTyped("清除")
        assertTrue(dialogTexts().contains("请输入【确认清除】"))
        assertTrue(server.store["cleanDataLogs"]!!.size == 2)
        clean.click(R.id.clean_data_submit)
        confirmTyped("确认清除")
        waitFor("the clearing") { clean.isFinishing }
        val log = server.store["cleanDataLogs"]!!.last()
        assertEquals(listOf("true", "M01", clean.findViewById<TextView>(R.id.clean_data_day_to).text.toString()),
            listOf(log["IncludeCards"].asString, log["OptCode"].asString, log["DelETime"].asString.take(10)))
    }

    @Test
    fun `the clearing history lists who cleared what and when`() {
        val clean = openTile("清除数据")
        clean.click(R.id.clean_data_history)
        val history = openNext(clean)
        assertTrue(history is CleanDataHistoryActivity)
        waitFor("the history") { hasRow(history.window.decorView, "清除营业数据及会员卡") }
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
        assertFalse(server.store["orgs"]!!.first { it["OrgId"].asString == "org-a" }.has("On"))
        stop.click(R.id.disable_shop_submit)
        confirmTyped("确认停用")
        waitFor("the stop") { stop.isFinishing }
        assertFalse(server.store["orgs"]!!.first { it["OrgId"].asString == "org-a" }["On"].asBoolean)
    }
}
