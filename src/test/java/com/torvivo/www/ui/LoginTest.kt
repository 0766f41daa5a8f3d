/*
 * Drives the login screen against the test server that ShopTest supplies. It covers the privacy
 * consent of a first start, password logins that lead to HomeActivity or HomeManagerActivity
 * depending on the account, a wrong password, choosing among several stores, an SMS-code login, a
 * start with a saved login, and a logout forced over the socket. Every test after the first calls
 * agreePrivacy() before launching LoginActivity. Outcomes are read from started intents, toasts,
 * dialogs, app.user and the server's recorded state.
 */
package com.torvivo.www.ui

import android.content.Context
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.net.model.user
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class LoginTest : ShopTest() {

    /**
     * Replaces the whole text of the EditText with that id; an empty string clears it, as the
     * wrong-password test does for the phone.
     */
    private fun LoginActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Peeks at the next started activity without consuming its intent, giving null when nothing
     * was started.
     */
    private fun LoginActivity.started() = shadowOf(this).peekNextStartedActivity()?.component?.className

    /**
     * Only the class name of the intent nextStarted() returns; a null component gives null.
     */
    private fun LoginActivity.waitStarted() = nextStarted().component?.className

    @Test
    fun `first start shows the privacy policy and agreeing opens the login screen`() {
        val main = launch(MainActivity::class.java)
        // A first start of MainActivity must start LoginActivity; nextStartedActivity consumes
        // that intent, and the login screen is then launched on its own.
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
        val login = launch(LoginActivity::class.java)
        val privacy = ShadowDialog.getLatestDialog()
        assertTrue(privacy.isShowing)
        assertTrue(dialogTexts(privacy).any { it.contains("隐私政策") })
        privacy.findViewById<TextView>(R.id.item_agree).performClick()
        // The check needs the dialog closed and login.netClient readable; runCatching makes a
        // throw from that read count as not yet.
        waitFor("the clients after consent") { !privacy.isShowing && runCatching { login.netClient }.isSuccess }
        // The consent is kept in the appConfig preferences under agree_privacy, and the false
        // default makes a missing key fail.
        assertTrue(app.getSharedPreferences("appConfig", Context.MODE_PRIVATE).getBoolean("agree_privacy", false))
        login.submit("13800000002", "123456")
        assertEquals(HomeManagerActivity::class.java.name, login.waitStarted())
    }

    @Test
    fun `a technician goes to the technician home, a manager to the manager home`() {
        agreePrivacy()
        val tech = launch(LoginActivity::class.java)
        tech.submit("13800000001", "123456")
        assertEquals(HomeActivity::class.java.name, tech.waitStarted())
        // The second login overwrites app.user, so each user assertion follows its own login.
        assertTrue(app.user.isTech)
        val manager = launch(LoginActivity::class.java)
        manager.submit("13800000002", "123456")
        assertEquals(HomeManagerActivity::class.java.name, manager.waitStarted())
        assertEquals("org-a", app.user.orgId)
    }

    @Test
    fun `a wrong password shows the server's message and an empty phone gets no code`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.submit("13800000002", "wrong")
        waitFor("the server's answer") { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        // After the rejected password no activity was started and the login screen stays open.
        assertEquals(null, login.started())
        assertFalse(login.isFinishing)
        login.type(R.id.login_phone, "")
        login.findViewById<TextView>(R.id.login_pwd_get_code).performClick()
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast())
        // An empty smsCodes map shows that no code request reached the server.
        assertTrue(server.smsCodes.isEmpty())
    }

    @Test
    fun `an account with several stores chooses one and is switched to it`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.submit("13800000003", "123456")
        // The chooser is recognised by its wheel; the ?. covers the time before any dialog exists.
        waitFor("the store chooser") { ShadowDialog.getLatestDialog()?.findViewById<WheelView>(R.id.login_role_choose) != null }
        val chooser = ShadowDialog.getLatestDialog()
        val wheel = chooser.findViewById<WheelView>(R.id.login_role_choose)
        // Position 1 is the second store, which the asserts below show is org-b, named 二号店.
        wheel.setDefaultPosition(1)
        chooser.findViewById<TextView>(R.id.login_role_submit).performClick()
        assertEquals(HomeManagerActivity::class.java.name, login.waitStarted())
        assertEquals("org-b", app.user.orgId)
        assertEquals("二号店", app.user.orgName)
    }

    @Test
    fun `logging in with an SMS code`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.findViewById<RelativeLayout>(R.id.rl_loginps).performClick()
        login.type(R.id.login_phone, "13800000001")
        login.findViewById<TextView>(R.id.login_pwd_get_code).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_confirm_submit).performClick()
        // The code is not a constant: the server records it in smsCodes under the phone number,
        // and the test reads it back.
        waitFor("the code") { server.smsCodes["13800000001"] != null }
        login.type(R.id.login_code, server.smsCodes["13800000001"]!!)
        login.findViewById<CheckBox>(R.id.login_protocol).isChecked = true
        login.findViewById<Button>(R.id.login_submit).performClick()
        assertEquals(HomeActivity::class.java.name, login.waitStarted())
    }

    @Test
    fun `a logged-in start goes from the splash straight to the home screen`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.submit("13800000001", "123456")
        // The started screen is not checked here; the test only needs the login done before
        // MainActivity is launched again.
        login.waitStarted()
        val main = launch(MainActivity::class.java)
        assertEquals(HomeActivity::class.java.name, main.nextStarted().component?.className)
    }

    @Test
    fun `a login on another device logs this one out`() {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.submit("13800000002", "123456")
        login.waitStarted()
        close(login)
        val screen = launch(LoginActivity::class.java)
        // Exactly one socket, the app's own, must be open before the second client connects.
        waitFor("the app's socket") { server.openSockets == 1 }
        val other = OkHttpClient().newWebSocket(Request.Builder().url(server.socketUrl).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: okhttp3.Response) {
                // The message carries the org and person of the manager logged in above, with the
                // DeviceToken another-device.
                webSocket.send("""{"RequestType":45,"Request":{"OrgId":"org-a","PersonId":"p-mgr","DeviceToken":"another-device","SysId":4}}""")
            }
        })
        waitFor("the forced logout") { ShadowToast.getTextOfLatestToast()?.startsWith("账号已在其他设备登录") == true }
        // The logout sends the screen back to LoginActivity, finishes it and clears the user id.
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
        assertTrue(screen.isFinishing)
        assertEquals(null, app.user.id)
        other.close(1000, null)
    }
}
