/*
 * Drives the merchant onboarding (进件) screen through the app's UI against the test server, logged
 * in as the store's system user. Each test either seeds the merchant record with merchant(...) or
 * uses the record the server already holds. It then reaches the screen from the home's provider
 * card, whose state dialog must be confirmed first, or from the manager tile list. The three cases
 * cover a record under review, a finished record whose number and secret can be copied and whose
 * QR image can be saved, and a store not yet onboarded. For that store, a web form gets its photos
 * from the camera or the gallery through the page's JavaScript bridge and file chooser.
 */
package com.torvivo.www.ui

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvivo.www.R
import com.torvivo.www.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ManagerIncommingTest : FyTest() {

    /** Logs in as the store's system user, taps the home's provider card and confirms its state dialog (titled title); the screen it opens. */
    private fun openFromCard(title: String): Activity {
        val home = logIn("13800000003")
        // The card shows only once the home has loaded, so the click waits for it rather than
        // firing straight after login.
        waitFor("the provider card") { home.findViewById<View>(R.id.layout_fy).isShown }
        home.click(R.id.layout_fy)
        // The title must equal one whole text of the dialog, line break included, so callers pass
        // the two-line title exactly.
        waitFor("the state dialog") { dialogTexts().contains(title) }
        // The latest dialog is taken as the state dialog, since the wait above has just seen its
        // title.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_ensure).performClick()
        // openNext launches the activity the home started on confirm, so the caller gets a live
        // screen to query.
        return openNext(home)
    }

    @Test
    fun `a merchant under review sees so in the card's dialog and on the incoming screen`() {
        // The record is unread and carries MchntStatus 2, the state this test expects the card and
        // screen to show as under review.
        merchant(mapOf("IsRead" to false, "MchntStatus" to 2))
        val screen = openFromCard("门店商户进件\n正在审核")
        // texts walks the whole window, so the wait passes once the message is anywhere on screen.
        waitFor("the review state") { texts(screen.window.decorView).contains("富友商户进件中，请耐心等待") }
        assertTrue(screen.findViewById<View>(R.id.layout_auditing).isShown)
        // While under review, asking for the state again answers with a toast.
        screen.click(R.id.btn_inc_state)
        waitFor("the state asked again") { ShadowToast.getTextOfLatestToast() == "审核中，请耐心等待" }
    }

    @Test
    fun `a finished merchant's screen shows the missing rate, copies number and secret and saves the QR image`() {
        // No merchant(...) call here: the screen shows the server's own record, which the
        // assertions below show as finished.
        val home = logIn("13800000003") as FragmentActivity
        waitFor("the merchant tiles") { hasRow(home.findViewById(R.id.home_manager_fun_rv), "商户进件") }
        // This path reaches the screen from the 商户进件 tile instead of the provider card, so no
        // state dialog comes first.
        row(home.findViewById(R.id.home_manager_fun_rv), "商户进件").performClick()
        val screen = openNext(home)
        waitFor("the merchant") { screen.findViewById<TextView>(R.id.text_mhchnt_num).text == "0002900F0370588" }
        assertEquals("富友商户进件已完成", screen.findViewById<TextView>(R.id.text_mchnt_state).text)
        assertEquals("请联系管理员配置费率", screen.findViewById<TextView>(R.id.text_ratio).text)
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The number's hint layout is tapped before its copy button; the clipboard's first item
        // must then hold the merchant number.
        screen.click(R.id.layout_mchnt_num_hint)
        screen.click(R.id.btn_copy_mchnt)
        assertEquals("0002900F0370588", clipboard.primaryClip!!.getItemAt(0).text)
        // Each copy replaces the clip, so item 0 now holds the secret, not the number.
        screen.click(R.id.btn_copy_secret)
        assertEquals("k18-secret", clipboard.primaryClip!!.getItemAt(0).text)
        screen.click(R.id.layout_wx_hint)
        screen.click(R.id.btn_save_wx)
        // Only the toast is checked; the saved image itself is not examined.
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `a store not yet onboarded fills the provider's form, whose photos come from the camera or the gallery`() {
        // With IsFy false, MchntStatus 0 and a url, the screen is expected to load the form at
        // that url.
        merchant(mapOf("IsFy" to false, "MchntStatus" to 0, "url" to "https://fy.example/inc?org=org-a"))
        val screen = openFromCard("请尽快完成\n门店商户进件")
        val web = screen.findViewById<WebView>(R.id.web_view)
        // The loaded url must equal the seeded one exactly, so the screen passes it on unchanged.
        waitFor("the form") { shadowOf(web).lastLoadedUrl == "https://fy.example/inc?org=org-a" }
        // The form takes the place of the detail scroll view: the web view shows and the scroll
        // view does not.
        assertTrue(web.isShown && !screen.findViewById<View>(R.id.scroll_view).isShown)
        // The page asks for the camera through FyJsPlugin; the device's camera app takes the shot.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Registering an activity for the capture action gives the intent somewhere to resolve.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        val plugin = shadowOf(web).getJavascriptInterface("FyJsPlugin")
        // The bridge object comes back untyped from the shadow, so its method is called by
        // reflection.
        plugin.javaClass.getMethod("openCamera").invoke(plugin)
        val shot = screen.nextStarted()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.action)
        // The capture intent must carry an output Uri for the camera app to write the photo to.
        assertNotNull(shot.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        // The page's file input opens the photo picker; the gallery's choice goes back to the page.
        var chosen: Array<Uri>? = null
        // Calling the chrome client's onShowFileChooser plays the page's file input; the lambda
        // keeps what is sent back.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it }, null)
        // The chooser first shows a source dialog; btn_album takes the gallery branch.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_album).performClick()
        val pick = screen.nextStarted()
        assertEquals(Intent.ACTION_PICK, pick.action)
        // receiveResult hands the pick back to the screen as the gallery would, with RESULT_OK and
        // the chosen image as data.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/18")))
        // single() also checks that exactly one Uri reached the callback.
        assertEquals("content://media/external/images/media/18", chosen!!.single().toString())
    }
}
