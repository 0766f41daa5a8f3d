package com.torvivo.www

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.torvivo.stub.ShopServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (README, "Start"): the stand-in shop server on loopback, the app's settings
 * pointed at it, then the manifest's launcher activity under Robolectric. It follows the screens the
 * app itself starts, prints each one (its activity and the texts it shows) and saves the last one
 * as target/start-screen.png. Not a test: surefire runs it only when asked by name.
 *
 * -Dphone=… -Dpassword=… also logs in on the login screen, as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun show(activity: Activity) {
        println("== screen: ${activity.javaClass.name}")
        println("   texts: " + texts(activity.window.decorView).joinToString(" | "))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
            println("   dialog: " + texts(it.window!!.decorView).joinToString(" | "))
        }
    }

    @Test
    fun start() {
        ShopServer().start().use { server ->
            val app = RuntimeEnvironment.getApplication()
            app.useServer(server)
            println("== stand-in shop server: ${server.url}")
            val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            var intent: Intent? = launcher
            var last: Activity? = null
            var login = System.getProperty("phone") != null
            while (intent != null) {
                val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
                val activity = Robolectric.buildActivity(cls, intent).setup().get()
                settle()
                show(activity)
                if (login && activity.javaClass.simpleName == "LoginActivity") {
                    login = false
                    ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                        ?.findViewById<View>(R.id.item_agree)?.performClick()
                    settle()
                    activity.findViewById<TextView>(R.id.login_phone).text = System.getProperty("phone")
                    activity.findViewById<TextView>(R.id.login_pwd).text = System.getProperty("password")
                    activity.findViewById<android.widget.CheckBox>(R.id.login_protocol).isChecked = true
                    activity.findViewById<View>(R.id.login_submit).performClick()
                    settle(3000)
                    show(activity)
                }
                last = activity
                intent = shadowOf(activity).nextStartedActivity
            }
            last?.window?.decorView?.let { view ->
                val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("== saved target/start-screen.png")
            }
            println("== paths the stand-in server has no route for: " + server.unrouted.distinct())
        }
    }
}
