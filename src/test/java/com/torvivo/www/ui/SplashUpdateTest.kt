package com.torvivo.www.ui

import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The splash screen's update check against the version the server offers. */
class SplashUpdateTest : ShopTest() {

    /** The server offers a version newer than the app's, with its package on the server. */
    private fun offerNewer(forced: Boolean) = server.store["appVersions"]!!.first().run {
        addProperty("VersionCode", 2)
        addProperty("EnForce", forced)
        addProperty("Content", "修复若干问题")
        addProperty("DownloadUrl", server.url + "files/app-2.apk")
    }

    private fun MainActivity.prompt(): List<String> {
        waitFor("the update prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return dialogTexts()
    }

    @Test
    fun `a newer version is offered, and declining it goes on to the login`() {
        agreePrivacy()
        offerNewer(forced = false)
        val main = launch(MainActivity::class.java)
        assertTrue(main.prompt().containsAll(listOf("更新提示", "修复若干问题", "立即更新")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_cancel).performClick()
        assertEquals(LoginActivity::class.java.name, main.nextStarted().component?.className)
    }

    @Test
    fun `a forced update fetches the package from the server, and declining it closes the app`() {
        agreePrivacy()
        offerNewer(forced = true)
        val main = launch(MainActivity::class.java)
        main.prompt()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the download's end") { main.findViewById<TextView>(R.id.splash_tips).text.startsWith("下载失败") }
        assertTrue(server.unrouted.contains("/files/app-2.apk"))
        val again = launch(MainActivity::class.java)
        again.prompt()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_cancel).performClick()
        assertTrue(again.isFinishing)
    }
}
