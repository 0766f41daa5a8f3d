package com.torvivo.www.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the room tests share: the manager home's tiles, the room board, rows and pop-ups. */
abstract class RoomShopTest : ShopTest() {

    /** The innermost view under this one for which the test holds (the first such, in order). */
    fun View.find(test: (View) -> Boolean): View? =
        (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).find(test) }.firstOrNull() }
            ?: takeIf(test)

    /** The row of a list under this view that shows the text, scrolling the lists to it. */
    fun View.row(text: String): View {
        fun shown() = find { v -> v.parent is RecyclerView && v.isShown && texts(v).contains(text) }
        // A list lays out only the rows that fit on the screen.
        val lists = mutableListOf<RecyclerView>().also { l -> find { if (it is RecyclerView) l.add(it); false } }
        return shown() ?: lists.firstNotNullOfOrNull { list ->
            (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
                list.scrollToPosition(i)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                shown()
            }
        } ?: throw AssertionError("no row $text in ${texts(this)}")
    }

    fun Activity.row(text: String) = window.decorView.row(text)

    fun Activity.click(id: Int) = tap(findViewById(id))

    /** Taps the view once the app's guard against double taps (250 ms) has passed. */
    fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        view.performClick()
    }

    /** Logs in as the floor manager (or the manager of the phone, in the named store) and opens the screen the home tile starts. */
    fun managerTile(text: String, phone: String = "13800000002", store: String? = null): Activity {
        val home = logIn(phone, store)
        waitFor("the tile $text") { home.window.decorView.find { it.parent is RecyclerView && texts(it).contains(text) } != null }
        home.row(text).performClick()
        return start(home)
    }

    /** Builds the screen this one has just started. */
    fun start(from: Activity): Activity {
        val intent = from.nextStarted()
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** Opens the room board from the manager home and taps the room: its detail or consumption. */
    fun openRoom(code: String, tile: String = "房间", phone: String = "13800000002"): Activity {
        val board = managerTile(tile, phone)
        waitFor("room $code") { board.window.decorView.find { it.parent is RecyclerView && texts(it).contains(code) } != null }
        board.row(code).performClick()
        return start(board)
    }

    /** Confirms the dialog on top, after checking that it asks this. */
    fun confirm(question: String) {
        waitFor(question) { ShadowDialog.getLatestDialog()?.let { it.isShowing && question in dialogTexts(it) } == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm_submit).performClick()
    }

    /** The stand-in's record of this collection whose field holds the value. */
    fun record(collection: String, field: String, value: String) =
        server.store[collection]!!.first { it[field]?.takeIf { v -> !v.isJsonNull }?.asString == value }

    inline fun <reified T : Fragment> Activity.fragmentView(): View =
        (this as FragmentActivity).supportFragmentManager.fragments.first { it is T }.requireView()

    /** Taps the entry of the open pop-up window that shows the text. */
    fun popupPick(text: String) {
        val popup = shadowOf(app).latestPopupWindow.contentView
        (popup.find { it.isClickable && texts(it).contains(text) } ?: throw AssertionError("no $text in ${texts(popup)}")).performClick()
    }
}
