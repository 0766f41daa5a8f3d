/*
 * Walks a refused real-name check from the home screen to a resubmitted form and checks what the
 * server stored. The test waits for both the provider card and the repository's loaded state,
 * because the state dialog reads that state when tapped. From the dialog it opens the form, checks
 * the prefilled fields, and replaces the ID card's front photo with a JPEG handed back as the scan
 * screen's "imagePath" result. After submit, the upload's CompressUrl must reappear as the stored
 * IdCardFace, while the back photo keeps its stored path.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.repository.FyRepository
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class RealNameVerifyTest : FyTest() {

    @Test
    fun `a refused real-name check opens the form prefilled, and a new photo is uploaded and the form submitted for review`() {
        // 陈技师's real-name check was refused by the provider.
        val home = logIn("13800000005")
        // The card shows from the start; its dialog reads the real-name state once that has loaded.
        waitFor("the provider card") {
            // Card visibility alone is not enough: tapping before the repository reports
            // auditStatus 4 would open the dialog without the state this test expects.
            home.findViewById<View>(R.id.layout_fy).isShown && FyRepository.shared().getRealNameResult()?.auditStatus == 4
        }
        home.click(R.id.layout_fy)
        // The state dialog, whichever dialog was shown last.
        fun state() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "实名验证信息\n审核未通过" in dialogTexts(it) }
        waitFor("the real-name state") { state() != null }
        state()!!.findViewById<View>(R.id.item_ensure).performClick()
        val form = openNext(home)
        fun text(id: Int) = form.findViewById<TextView>(id).text.toString()
        waitFor("the filled form") { text(R.id.edit_name) == "陈技师" }
        // The form shows the ID and bank card numbers grouped with spaces; the stored values
        // checked below carry no spaces.
        assertEquals(listOf("11010 11990 01011 234", "2020-01-05", "2040-01-05", "工商银行", "6222 0200 0000 1234"),
            listOf(R.id.edit_idcard, R.id.text_start_time, R.id.text_end_time, R.id.edit_bank_name, R.id.edit_bank_card).map(::text))
        // The ID card's front is shot again on the card-framing camera screen.
        form.click(R.id.image_front)
        val scan = form.nextStarted()
        assertEquals(ORCScanActivity::class.java.name, scan.component?.className)
        // A small 40×25 JPEG is written so the form has a real file to upload; its name is checked
        // against the stored upload.
        val photo = File(app.cacheDir, "orc_18.jpg").apply {
            outputStream().use { Bitmap.createBitmap(40, 25, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // Hands the scan screen's result straight back to the form, as if the camera screen had
        // returned RESULT_OK with the photo's path.
        org.robolectric.Shadows.shadowOf(form).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("imagePath", photo.absolutePath))
        form.click(R.id.btn_submit)
        // The form finishes only after a successful submit, so this wait marks the end of the
        // upload and save.
        waitFor("the submitted form") { form.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val upload = server.store["uploads"]!!.single()
        assertEquals("orc_18.jpg", upload["FileData"].asString)
        val info = server.store["fyRealNameInfos"]!!.single()
        assertEquals(upload["CompressUrl"].asString, info["IdCardFace"].asString)
        // Only the front was replaced, so the back still points to its earlier upload path, and
        // the submitted record's AuditStatus is 2.
        assertEquals(listOf("upload/rn18-back.png", "110101199001011234", "6222020000001234", "2"),
            listOf("IdCardBack", "CardNumber", "BankCardNumber", "AuditStatus").map { info[it].asString })
        // The person's summary record shows the same AuditStatus 2 as the submitted info.
        assertEquals(2, server.store["fyRealNames"]!!.first { it["PersonId"].asString == "p-tech3-a" }["AuditStatus"].asInt)
    }
}
