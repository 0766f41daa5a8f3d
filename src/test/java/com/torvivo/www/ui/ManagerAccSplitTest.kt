/*
 * Tests the split-account (分账) screens as the system user of account 13800000003, whose store is
 * picked at login. It covers turning sharing on for a store not yet sharing, the business day's
 * records with their summary, the split settings and the staff picker. tapSplitTile logs in and
 * taps the 分账管理 tile. openSetting goes on from the split screen to its settings and returns once
 * 钟技师 is listed. Results are checked in toasts, dialogs, started intents and the server's
 * fyMerchants and fyShareSets records.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvivo.www.R
import com.torvivo.www.net.model.SplitAccPersonModel
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ManagerAccSplitTest : FyTest() {

    /** Logs in as the store's system user (二号店 or 一号店, both finished merchants) and taps the home's 分账管理 tile. */
    private fun tapSplitTile(store: String = "一号店"): FragmentActivity {
        val home = logIn("13800000003", store) as FragmentActivity
        // The tile list fills after the login, so hasRow is polled first and row is called only
        // once the tile is there.
        waitFor("the split tile") { hasRow(home.findViewById(R.id.home_manager_fun_rv), "分账管理") }
        row(home.findViewById(R.id.home_manager_fun_rv), "分账管理").performClick()
        return home
    }

    private fun openSetting(): Activity {
        val split = openNext(tapSplitTile())
        split.click(R.id.btn_acc_split_setting)
        return openNext(split).apply {
            waitFor("the settings") { hasRow(findViewById(R.id.rv_content), "钟技师") }
        }
    }

    @Test
    fun `sharing is turned on from the split tile of a store not yet sharing, which then opens the split screen`() {
        val home = tapSplitTile("二号店")
        waitFor("the sharing offer") { dialogTexts().contains("您每次分账将增加0.2%的分账费用。") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_ensure).performClick()
        assertEquals(ManagerAccSplitActivity::class.java.name, home.nextStarted().component?.className)
        // Confirming sets IsFyShare to 1 on the org-b merchant record.
        assertEquals(1, server.store["fyMerchants"]!!.first { it["OrgId"].asString == "org-b" }["IsFyShare"].asInt)
    }

    @Test
    fun `the split tile of a sharing store opens the business day's split records with the summary`() {
        val split = openNext(tapSplitTile())
        // The records and the summary answer apart.
        waitFor("the records and the summary") {
            hasRow(split.findViewById(R.id.rv_content), "已分账小计：¥260.00") &&
                texts(split.window.decorView).containsAll(listOf("5200.00", "3100.00", "1860.00", "240.00", "14:20 钟技师", "160.00", "15:05 柳技师"))
        }
        // No 88.00 subtotal may appear, so records outside the business day are not listed.
        assertFalse(hasRow(split.findViewById(R.id.rv_content), "已分账小计：¥88.00"))
        row(split.findViewById(R.id.rv_content), "14:20 钟技师").findViewById<View>(R.id.image_hint).performClick()
        // The hint explains the row's 160.00: 161.00 due less a 1.00 fee gives 160.00 paid.
        assertTrue(dialogTexts().contains("应分161.00,扣除分账手续费1.00，实分160.00"))
    }

    @Test
    fun `the split settings take a verified staff member with a ratio and are saved`() {
        val setting = openSetting()
        fun text(id: Int) = setting.findViewById<TextView>(id).text.toString()
        // The tax, maximum and day fields open with the stored 6.00, 60.00 and 7.
        assertEquals(listOf("6.00", "60.00", "7"), listOf(R.id.edit_tax, R.id.edit_max, R.id.edit_day).map(::text))
        row(setting.findViewById(R.id.rv_content), "添加").performClick()
        val pick = setting.nextStarted()
        val picker = launch(ManagerAccSplitStaffActivity::class.java, pick)
        waitFor("the staff") { hasRow(picker.page(0), "柳技师") }
        row(picker.page(0), "柳技师").performClick()
        // The test launched the picker itself from the settings' intent, so it hands the picker's
        // result code and intent back to the settings screen.
        shadowOf(setting).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val ratio = row(setting.findViewById(R.id.rv_content), "柳技师").findViewById<EditText>(R.id.edit_ratio)
        setting.click(R.id.btn_save)
        // Saving while the new member's ratio is empty is refused, and the toast names the second
        // person.
        assertEquals("分账人2,请设置可分账比例", ShadowToast.getTextOfLatestToast())
        // The focus listener is called with true, as a tap into the field would call it, before
        // the digits are typed.
        ratio.onFocusChangeListener.onFocusChange(ratio, true)
        ratio.text!!.clear()
        "25".forEach { ratio.text!!.append(it) }
        "8".forEach { ratio.text!!.append(it) }
        // Appending 2, 5 and then 8 one character at a time leaves 25, so the third digit is
        // rejected.
        assertEquals("25", ratio.text.toString())
        setting.click(R.id.btn_save)
        waitFor("the saved settings") { ShadowToast.getTextOfLatestToast() == "设置成功" }
        val persons = server.store["fyShareSets"]!!.single()["Persons"].asJsonArray.map { it.asJsonObject }
        // The saved set keeps p18-1 at 30 and adds p18-2, the picked 柳技师, at 25.
        assertEquals(listOf("p18-1" to 30.0, "p18-2" to 25.0), persons.map { it["Id"].asString to it["Ratio"].asDouble })
    }

    @Test
    fun `the staff picker lists by verification and search, and refuses unverified or chosen staff`() {
        val setting = openSetting()
        row(setting.findViewById(R.id.rv_content), "添加").performClick()
        val picker = openNext(setting)
        waitFor("the staff") { hasRow(picker.page(0), "莫技师") }
        assertTrue(hasRow(picker.page(1), "柳技师") && !hasRow(picker.page(1), "莫技师"))
        // Pages 1 and 2 split the staff: 柳技师 appears only on page 1 and 莫技师 only on page 2, while
        // page 0 shows both.
        assertTrue(hasRow(picker.page(2), "莫技师") && !hasRow(picker.page(2), "柳技师"))
        picker.findViewById<EditText>(R.id.view_search).type("T1802")
        // Searching T1802 drops 莫技师 from page 0, and clearing the search brings them back.
        waitFor("the search") { !hasRow(picker.page(0), "莫技师") }
        picker.findViewById<EditText>(R.id.view_search).type("")
        waitFor("all again") { hasRow(picker.page(0), "莫技师") }
        row(picker.page(0), "莫技师").performClick()
        assertEquals("该员工未实名认证，不允许分账账户设置", ShadowToast.getTextOfLatestToast())
        row(picker.page(0), "钟技师").tap()
        // 钟技师, already in the settings, is refused too; only 柳技师 is accepted.
        assertEquals("该员工已设置分账，不允许分账账户设置", ShadowToast.getTextOfLatestToast())
        row(picker.page(0), "柳技师").tap()
        assertTrue(picker.isFinishing)
        // The accepted pick finishes the picker with a SplitAccPersonModel under the staff extra,
        // here p18-2.
        assertEquals("p18-2", shadowOf(picker).resultIntent.getParcelableExtra<SplitAccPersonModel>("staff")!!.id)
    }
}
