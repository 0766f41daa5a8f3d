/*
 * Drives the account-security screens end to end against the test server's store: the manager's
 * password reset reached through the Mine tab, a phone-number change confirmed by SMS code, the
 * login screen's forgotten-password flow, and the SMS-quota dialog that leads to a web recharge
 * page. Each test acts through the UI and waits for asynchronous results with waitFor. It then
 * checks both the stored user record and a fresh login, so a change counts only once the server
 * holds it and the login screen accepts it.
 */
package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.torvivo.www.R
import com.torvivo.www.texts
import com.torvivo.www.ui.view.InfoInputView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Password, phone number and a forgotten password, and the SMS quota's recharge page. */
class AccountSecurityTest : ManagementTest() {

    /**
     * Reads the stored password of the user whose Phone matches. first throws if no stored user
     * has that phone.
     */
    private fun password(phone: String) = server.store["users"]!!.first { it["Phone"].asString == phone }["Password"].asString

    /** The manager's 重置密码 screen, through the Mine tab's 账号安全. */
    private fun openPwdReset(): Activity {
        val home = logIn("13800000002")
        home.click(R.id.home_manager_5)
        home.click(R.id.home_profile_manager_safe)
        val secure = openNext(home)
        secure.click(R.id.secure_reset_pwd)
        return openNext(secure)
    }

    /**
     * Sets each InfoInputView named by id to its paired text, in argument order. Fields not listed
     * keep what they held, which the second test relies on when it refills only some of them.
     */
    private fun Activity.fill(vararg values: Pair<Int, String>) = values.forEach { (id, text) -> findViewById<InfoInputView>(id).value = text }

    /** Logs in on the login screen; the toast it leaves. */
    private fun tryLogIn(phone: String, password: String): LoginActivity = launch(LoginActivity::class.java).apply { submit(phone, password) }

    @Test
    fun `a changed password logs in and the old one is refused`() {
        val reset = openPwdReset()
        // The last four texts on screen are the three field labels and the submit button, in
        // layout order, so a renamed or reordered field fails here.
        assertEquals(listOf("原密码", "新密码", "确认密码", "确定"), texts(reset.window.decorView).takeLast(4))
        reset.fill(R.id.pwd_reset_old to "123456", R.id.pwd_reset_new_1 to "654321", R.id.pwd_reset_new_2 to "654321")
        reset.click(R.id.pwd_reset_submit)
        // Submit only asks for confirmation; the change is sent once the dialog's confirm button
        // is pressed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // The screen finishes after the change is accepted, so the store is read only once that
        // has happened.
        waitFor("the change") { reset.isFinishing }
        assertEquals("654321", password("13800000002"))
        tryLogIn("13800000002", "123456")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        val login = tryLogIn("13800000002", "654321")
        // A login that succeeds starts HomeManagerActivity, which is how the new password's
        // acceptance is recognised.
        assertEquals(HomeManagerActivity::class.java.name, login.nextStarted().component?.className)
    }

    @Test
    fun `two different or empty new passwords, or a wrong old one, change nothing`() {
        val reset = openPwdReset()
        reset.fill(R.id.pwd_reset_old to "123456", R.id.pwd_reset_new_1 to "654321", R.id.pwd_reset_new_2 to "654320")
        reset.click(R.id.pwd_reset_submit)
        // Mismatched new passwords are refused before any dialog or request: the toast is already
        // there after the click, with no wait.
        assertEquals("确认次密码不一致", ShadowToast.getTextOfLatestToast())
        // Only the old password and the second new one are refilled. The first new one still holds
        // 654321 from the fill above, so the pair now matches and the request is sent with a wrong
        // old password.
        reset.fill(R.id.pwd_reset_old to "111111", R.id.pwd_reset_new_2 to "654321")
        reset.click(R.id.pwd_reset_submit)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
        // The refusal comes back asynchronously as a toast, and the stored password stays 123456.
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "原密码错误" }
        assertEquals("123456", password("13800000002"))
        // Empty new passwords are refused locally with a toast, again without a confirmation
        // dialog.
        reset.fill(R.id.pwd_reset_old to "123456", R.id.pwd_reset_new_1 to "", R.id.pwd_reset_new_2 to "")
        reset.click(R.id.pwd_reset_submit)
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun `the phone number is changed with the SMS code sent to the new one`() {
        val home = logIn("13800000002")
        home.click(R.id.home_manager_5)
        home.click(R.id.home_profile_manager_phone_change)
        val change = openNext(home)
        change.findViewById<EditText>(R.id.phone_change_phone).setText("13800009999")
        change.click(R.id.phone_change_submit)
        val verify = openNext(change)
        // Submitting before a code was requested is refused locally, before any request.
        verify.click(R.id.phone_change_submit)
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast())
        verify.click(R.id.phone_change_verify_code_btn)
        waitFor("the code") { ShadowToast.getTextOfLatestToast() == "短信发送成功" }
        // The code is taken from what the server recorded for the new number, so it exists only
        // after sending succeeded.
        verify.findViewById<EditText>(R.id.phone_change_verify_code).setText(server.smsCodes["13800009999"])
        verify.click(R.id.phone_change_submit)
        // Both the verify screen and the number-entry screen close once the change succeeds.
        waitFor("the change") { verify.isFinishing && change.isFinishing }
        assertTrue(server.store["users"]!!.any { it["Id"].asString == "u-mgr" && it["Phone"].asString == "13800009999" })
        // The unchanged password 123456 now logs in under the new number.
        assertEquals(HomeManagerActivity::class.java.name, tryLogIn("13800009999", "123456").nextStarted().component?.className)
    }

    @Test
    fun `忘记密码 sets a new password with an SMS code, and it logs in`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.login_pwd_forget)
        val forget = openNext(login)
        assertTrue(forget is PwdForgetActivity)
        forget.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        forget.click(R.id.pwd_forget_get_code)
        // Here the wait is on the code the server recorded rather than on a toast.
        waitFor("the code") { server.smsCodes["13800000002"] != null }
        forget.findViewById<EditText>(R.id.et_code).setText(server.smsCodes["13800000002"])
        forget.findViewById<EditText>(R.id.pwd_forget_pwd).setText("888888")
        forget.findViewById<EditText>(R.id.pwd_forget_pwd_confirm).setText("888888")
        forget.click(R.id.btn_submit)
        waitFor("the new password") { forget.isFinishing }
        assertEquals("888888", password("13800000002"))
        assertEquals(HomeManagerActivity::class.java.name, tryLogIn("13800000002", "888888").nextStarted().component?.className)
    }

    @Test
    fun `with no SMS left the quota dialog opens the recharge page, which reads the phone and closes itself`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.click(R.id.login_pwd_forget)
        val forget = openNext(login)
        // 三号店's SMS account has none left.
        forget.findViewById<EditText>(R.id.et_phone).setText("13800000013")
        forget.click(R.id.pwd_forget_get_code)
        // The quota dialog names the store and offers 去充值; no code is recorded because none was
        // sent.
        waitFor("the quota dialog") { dialogTexts().containsAll(listOf("三号店", "去充值")) }
        assertTrue(server.smsCodes.isEmpty())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.item_ensure).performClick()
        val browser = openNext(forget) as WebBrowserActivity
        val web = shadowOf(browser.findViewById<WebView>(R.id.web_view))
        assertEquals("https://app.example/SMS_Recharge/index.html", web.lastLoadedUrl)
        // The page reaches the app through the JavaScript interface registered as AndroidBridge.
        // getParams carries the phone typed on the forgotten-password screen as JSON, and
        // closePage finishes the browser activity.
        val bridge = web.getJavascriptInterface("AndroidBridge") as JSBridge
        assertTrue(bridge.getParams().contains("\"Phone\":\"13800000013\""))
        bridge.closePage()
        waitFor("the page closed") { browser.isFinishing }
    }
}
