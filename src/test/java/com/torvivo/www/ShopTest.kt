package com.torvivo.www

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.ImageFormat
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import com.github.androidpicker.wheelview.widget.WheelView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.FrameMetadata
import com.torvivo.stub.ShopServer
import com.torvivo.www.net.ext.BaseClient
import com.torvivo.www.repository.AreaRepository
import com.torvivo.www.repository.ReportAuthRepository
import com.torvivo.www.repository.FyRepository
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.repository.RoomRepository
import com.torvivo.www.ui.LoginActivity
import com.torvivo.www.ui.ReverseByScanActivity
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the app's tests: the stand-in shop server runs on loopback and the app's settings point
 * at it, as a user's would at the real server.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ShopTest {
    lateinit var server: ShopServer
    val app: App get() = RuntimeEnvironment.getApplication() as App
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        server = ShopServer().start()
        app.useServer(server)
    }

    @After
    fun stopServer() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        // The repositories live as long as the app's process: each test starts a fresh one.
        RoomRepository.shared().logout()
        AreaRepository.shared().logout()
        // The report permissions have no logout: a new process starts without them.
        ReportAuthRepository::class.java.getDeclaredField("shared").apply { isAccessible = true }.set(null, null)
        HandCardRepository.shared().logout()
        FyRepository.shared().logout()
        // FileProvider keeps its roots, under this test's data directory, for the process's life.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        server.close()
    }

    /** Marks the privacy policy as agreed, as a user who has started the app before. */
    fun agreePrivacy() {
        app.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().putBoolean("agree_privacy", true).apply()
    }

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).also { controllers.add(it) }.setup().get()

    /** Turns the screen as a rotation does: the activity is re-created from its saved state; returns the new one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> T.turned(): T = controllers.first { it.get() === this }.recreate().get() as T

    fun LoginActivity.submit(phone: String, password: String) {
        findViewById<EditText>(R.id.login_phone).setText(phone)
        findViewById<EditText>(R.id.login_pwd).setText(password)
        findViewById<CheckBox>(R.id.login_protocol).isChecked = true
        findViewById<Button>(R.id.login_submit).performClick()
    }

    /**
     * Logs in on the login screen (taking the first store where the account has several, or the
     * one whose name store gives) and opens the screen it starts.
     */
    fun logIn(phone: String, store: String? = null): Activity {
        agreePrivacy()
        val login = launch(LoginActivity::class.java)
        login.submit(phone, "123456")
        val intent = login.nextStarted {
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { chooser ->
                val wheel = chooser.findViewById<WheelView>(R.id.login_role_choose)
                if (store != null && wheel != null) wheel.setDefaultValue(wheel.data.first { it.toString().startsWith(store) })
                chooser.findViewById<View>(R.id.login_role_submit)?.performClick()
            }
        }
        close(login)
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /**
     * The next screen this one starts, taken off Robolectric's queue once it is there; meanwhile
     * is run on each round of waiting.
     */
    fun Activity.nextStarted(meanwhile: () -> Unit = {}): Intent {
        waitFor("the next screen") { meanwhile(); shadowOf(this).peekNextStartedActivity() != null }
        return shadowOf(this).nextStartedActivity
    }

    /** Closes a screen the way the system does once it has finished. */
    fun close(activity: Activity) {
        controllers.filter { it.get() === activity }.forEach { it.pause().stop().destroy(); controllers.remove(it) }
    }

    /**
     * Runs the main looper until the condition holds, while the network threads work; its clock
     * moves on 50 ms a round, so the app's delayed steps come due.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Scans a QR code on the scanning screen this one has just started, without the camera: the
     * screen is started with the camera refused (CameraX has no camera here) and the code handed
     * in as the camera's analyser would. The scanning screen.
     */
    fun Activity.scan(code: String): ReverseByScanActivity {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        return launch(ReverseByScanActivity::class.java, nextStarted()).also {
            it.onScanResultCallback(AnalyzeResult(ByteArray(0), ImageFormat.YUV_420_888, FrameMetadata(640, 480, 0), Result(code, null, null, BarcodeFormat.QR_CODE)))
        }
    }

    /** The texts a dialog shows, the latest one unless told. */
    fun dialogTexts(dialog: Dialog = ShadowDialog.getLatestDialog()) = texts(dialog.window!!.decorView)
}

/** Points the app's settings at the stand-in server, as a user's would point at the real one. */
fun Context.useServer(server: ShopServer) {
    getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit()
        .putString(BaseClient.KEY_SERVER_URL, server.url).apply()
    getSharedPreferences("config", Context.MODE_PRIVATE).edit()
        .putString("socket_url", server.socketUrl).apply()
}

/** The texts a view tree shows. */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps what shows the text on screen: the view showing it, or the nearest clickable one holding it. */
fun View.tap(text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    val shown = find(this) ?: throw AssertionError("nothing shows $text")
    generateSequence(shown) { it.parent as? View }.first { it.isClickable }.performClick()
}
