/*
 * Tests the splash screen's update check against the version record in the test server's store,
 * with the installed build set to versionCode 0 so that the server's version is newer. Declining a
 * normal update continues to the login screen. Accepting it downloads the package, hands it to the
 * installer through a content URI and shows the install button. A record marked EnForce makes
 * declining close the app.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The splash screen's update check against the version the server offers. */
class SplashUpdateTest : ShopTest() {

    /** The device runs a build older than the server's current one (the seed's version record). */
    @Before
    fun installOlder() {
        // Version code 0 puts the installed build below the seed's record, so every launch shows
        // the update prompt.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        // Without the privacy agreement the splash screen does not reach the update check.
        agreePrivacy()
    }

    private fun MainActivity.prompt(): List<String> {
        waitFor("the update prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        return dialogTexts()
    }

    @Test
    fun `a newer version is offered, declining it goes on to the login and updating fetches the package and hands it to the installer`() {
        val main = launch(MainActivity::class.java)
        assertTrue(main.prompt().containsAll(listOf("更新提示", "修复若干问题", "立即更新")))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_cancel).performClick()
        assertEquals(LoginActivity::class.java.name, main.nextStarted().component?.className)
        // A fresh launch is needed because declining on the first one has already moved on to the
        // login.
        val again = launch(MainActivity::class.java)
        again.prompt()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        val install = again.nextStarted()
        // The installer intent views the downloaded file as an APK package through a content URI,
        // not a file path.
        assertEquals(listOf(Intent.ACTION_VIEW, "application/vnd.android.package-archive", "content://com.saas.xyu.provider/cache/app-res.apk"),
            listOf(install.action, install.type, install.dataString))
        assertEquals("下载完成", again.findViewById<TextView>(R.id.splash_tips).text)
        assertTrue(again.findViewById<View>(R.id.splash_install).isShown)
    }

    @Test
    fun `a forced update can not be declined, declining it closes the app`() {
        // One version record can't be both: the forced one is the seed's record made forced.
        server.store["appVersions"]!!.first().addProperty("EnForce", true)
        val main = launch(MainActivity::class.java)
        main.prompt()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_cancel).performClick()
        assertTrue(main.isFinishing)
    }
}
