package com.torvivo.www.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import java.time.Duration

/** Checkout and payment tests: the screens follow one another as the cashier moves on. */
abstract class CashierTest : ShopTest() {

    /** The row of a list under view that shows the text. */
    fun row(view: View, text: String): View = when {
        view is RecyclerView -> (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { text in texts(it) }
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { row(view.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw AssertionError("no row $text")

    /** Builds the screen this one starts next. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> Activity.follow(meanwhile: () -> Unit = {}): T {
        // The camera screens' permission requests go to the system, not to a screen of the app.
        var intent = nextStarted(meanwhile)
        while (intent.component == null) intent = nextStarted(meanwhile)
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    fun Activity.click(id: Int) = tap(findViewById(id))

    /** Taps the view once the app's double-tap guard (250 ms) has passed. */
    fun tap(view: View): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return view.performClick()
    }

    fun Activity.shows(text: String) = texts(window.decorView).contains(text)

    fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** The latest shown dialog that holds the view (a picker's dialog fails to find a view it lacks). */
    fun dialogWith(id: Int): android.app.Dialog {
        fun holds(dialog: android.app.Dialog) = dialog.isShowing && runCatching { dialog.findViewById<View>(id) }.getOrNull() != null
        waitFor("a dialog with its view") { ShadowDialog.getShownDialogs().any(::holds) }
        return ShadowDialog.getShownDialogs().last(::holds)
    }

    /** Taps the button of the dialog on top. */
    fun confirmDialog(id: Int = R.id.dialog_confirm_submit) = tap(ShadowDialog.getLatestDialog().findViewById(id))

    /** The manager's checkout tile (of the home given, or of the phone's, logged in), then the room chooser with the rooms picked, then 结账. */
    fun openSettle(vararg rooms: String, phone: String = "13800000002", home: Activity = logIn(phone)): ConsumeSettleActivity {
        waitFor("the tiles") { runCatching { row(home.findViewById(R.id.home_manager_fun_rv), "消费结账") }.isSuccess }
        row(home.findViewById(R.id.home_manager_fun_rv), "消费结账").performClick()
        val choose = home.follow<BillRoomChooseActivity>()
        val list = choose.findViewById<RecyclerView>(R.id.bill_room_rv)
        // A room further down the list is scrolled to, as a user would.
        rooms.forEach { room -> waitFor("the room $room") { choose.shows(room).also { if (!it) list.scrollBy(0, list.height / 2) } } }
        rooms.forEach { tap(row(list, it)) }
        choose.click(R.id.baseMenuViewr)
        return choose.follow()
    }

    /** Puts an amount in the method's field; focusing it alone fills in what is still due. */
    fun PaymentDetailActivity.pay(method: String, amount: String? = null) {
        val edit = row(findViewById<RecyclerView>(R.id.rv_content), method).findViewById<EditText>(R.id.edit_amount)
        edit.requestFocus()
        amount?.let { edit.setText(it) }
    }

    fun line(id: String) = server.store["consumeLines"]!!.first { it["ConsumeId"].asString == id }
}
