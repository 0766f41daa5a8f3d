/*
 * Tests the Mine tab for both roles and the screens behind it. It checks the entry list of each
 * tab, then the settings screen's update check, privacy page, cache clearing and saved alert
 * volume. It also covers the system-permission screen's sound test, keep-screen-on switch and
 * maker help page, and the feedback form's empty-text refusal and submit. openMine logs in as the
 * manager, opens the Mine tab, clicks one entry and returns the activity that entry starts, so
 * each later test begins on that screen.
 */
package com.torvivo.www.ui

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.UserProfileFragment
import com.torvivo.www.ui.fragment.UserProfileManagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings, system-permission and feedback screens of both Mine tabs. */
class MineSettingsTest : ManagementTest() {

    /** The manager's Mine tab, and the screen its entry opens. */
    private fun openMine(entry: Int): android.app.Activity {
        // Phone 13800000002 is the manager login, and home_manager_5 is the manager's Mine tab.
        val home = logIn("13800000002")
        home.click(R.id.home_manager_5)
        home.click(entry)
        return openNext(home)
    }

    @Test
    fun `both Mine tabs list settings, permissions, account security, phone change and feedback, each opening its screen`() {
        // Each triple pairs a login with its Mine tab and five entry ids; the two roles use
        // different ids for settings, security, phone change and feedback but share the permission
        // entry.
        for ((phone, tab, entries) in listOf(
            Triple("13800000001", R.id.home_5, listOf(R.id.home_profile_settings, R.id.home_profile_permission, R.id.home_profile_secure, R.id.home_profile_phone_change, R.id.home_profile_feedback)),
            Triple("13800000002", R.id.home_manager_5, listOf(R.id.home_profile_manager_settings, R.id.home_profile_permission, R.id.home_profile_manager_safe, R.id.home_profile_manager_phone_change, R.id.home_profile_manager_feedback))
        )) {
            val home = logIn(phone) as FragmentActivity
            home.click(tab)
            val mine = home.supportFragmentManager.fragments.first { it is UserProfileFragment || it is UserProfileManagerFragment }
            assertTrue(texts(mine.requireView()).containsAll(listOf("修改手机号", "意见反馈", "账号安全")))
            // The entries are clicked in list order, and each click's started intent must name the
            // activity at the same position, so both lists have to stay in step.
            assertEquals(listOf(ManagerSettingsActivity::class.java, PermissionActivity::class.java, SecureActivity::class.java, PhoneChangeActivity::class.java, FeedbackActivity::class.java).map { it.name },
                entries.map { home.click(it); home.nextStarted().component?.className })
            close(home)
        }
    }

    @Test
    fun `settings check for an update, show the privacy policy and version, clear the cache and keep the alert volume`() {
        // The device runs a build older than the server's current one.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        val settings = openMine(R.id.home_profile_manager_settings)
        // Only versionCode was changed, so the shown version is still 2.0.6.
        assertEquals("2.0.6", settings.findViewById<TextView>(R.id.tv_version).text)
        settings.click(R.id.settings_check_for_update)
        waitFor("the update") { dialogTexts().containsAll(listOf("发现更新", "修复若干问题")) }
        // Confirming the update dialog starts an intent whose data string is the apk's download
        // address.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        assertEquals("http://download.backend.example/files/app-res.apk", settings.nextStarted().dataString)
        settings.click(R.id.tv_prompt)
        val privacy = settings.nextStarted()
        // The privacy page opens in WebViewActivity, with its address passed in the key_obj extra.
        assertEquals(WebViewActivity::class.java.name to "http://privacy.example/privacy/", privacy.component?.className to privacy.getStringExtra("key_obj"))
        settings.click(R.id.settings_clean)
        assertTrue(dialogTexts().contains("缓存清除成功"))
        settings.findViewById<SeekBar>(R.id.settings_volume).progress = 40
        close(settings)
        // A fresh launch of the settings screen after closing still reads 40, so the SeekBar's
        // value is saved rather than held only by the view.
        assertEquals(40, launch(ManagerSettingsActivity::class.java).findViewById<SeekBar>(R.id.settings_volume).progress)
    }

    @Test
    fun `system permissions test the alert sound, keep the screen on and open the phone maker's help page`() {
        // The manufacturer set here decides which help page the power entry opens.
        ShadowBuild.setManufacturer("Xiaomi")
        val permission = openMine(R.id.home_profile_permission)
        permission.click(R.id.settings_permission_voice)
        assertEquals("已经播放声音，如没有听到声音，请根据帮助文档设置", ShadowToast.getTextOfLatestToast())
        permission.click(R.id.radio_btn_keep_screen_on_yes)
        // Keep-screen-on is checked in two places: the app-wide setting and the
        // FLAG_KEEP_SCREEN_ON flag on the window.
        assertTrue(app.isKeepScreenOn && shadowOf(permission.window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
        permission.click(R.id.settings_permission_power)
        val help: Intent = permission.nextStarted()
        assertEquals(WebViewActivity::class.java.name, help.component?.className)
        val page = help.getStringExtra("key_obj")!!
        assertEquals("file:///android_asset/html/xiaomi.html", page)
        assertTrue(app.assets.open(page.removePrefix("file:///android_asset/")).reader().readText().contains("自启动"))
    }

    @Test
    fun `feedback is sent once written and confirmed`() {
        val feedback = openMine(R.id.home_profile_manager_feedback)
        feedback.click(R.id.feedback_submit)
        // Submitting with empty content is refused with a toast and nothing is sent.
        assertEquals("请填写反馈意见", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.feedback_content).setText("希望增加夜间模式")
        feedback.click(R.id.feedback_submit)
        // The feedback is sent only after the confirm dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        waitFor("the feedback") { server.store["advices"]?.any { it["Advice"].asString == "希望增加夜间模式" } == true }
        // single() also proves exactly one advice was stored, and that it carries the manager's
        // PersonId p-mgr.
        assertEquals("p-mgr", server.store["advices"]!!.single()["PersonId"].asString)
    }
}
