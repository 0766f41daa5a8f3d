package com.torvivo.www.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import com.torvivo.www.ui.fragment.ManagerFragment
import org.robolectric.shadows.ShadowDialog

/** What the management and account tests share: the entries they reach their screens by. */
abstract class ManagementTest : ShopTest() {

    /** Logs in as the floor manager (unless home is given) and taps a tile of the management tab; the screen it opens. */
    fun openTile(text: String, home: FragmentActivity = logIn("13800000002") as FragmentActivity): Activity {
        home.findViewById<View>(R.id.home_manager_4).performClick()
        row(home.supportFragmentManager.fragments.first { it is ManagerFragment }.requireView(), text).performClick()
        return openNext(home)
    }

    /** Launches the screen this one started. */
    fun openNext(from: Activity): Activity {
        val intent = from.nextStarted()
        return launch(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    /** The innermost row of a list under view that shows the text (the first list holding one), scrolled to. */
    fun row(view: View, text: String): View = when {
        view is RecyclerView -> (shown(view, text) ?: (0 until (view.adapter?.itemCount ?: 0)).firstNotNullOfOrNull {
            view.scrollToPosition(it)
            shadowOf(Looper.getMainLooper()).idle()
            shown(view, text)
        })?.let { runCatching { row(it, text) }.getOrDefault(it) }
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { runCatching { row(view.getChildAt(it), text) }.getOrNull() }.firstOrNull()
        else -> null
    } ?: throw AssertionError("no row $text")

    private fun shown(list: RecyclerView, text: String) = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }

    fun hasRow(view: View, text: String) = runCatching { row(view, text) }.isSuccess

    /** The ViewPager2 page at the position (pages are tagged "f" + position). */
    fun Activity.page(position: Int): View =
        (this as FragmentActivity).supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    fun Activity.fragment(position: Int): Fragment =
        (this as FragmentActivity).supportFragmentManager.findFragmentByTag("f$position")!!

    /** Taps a row of the latest dialog's list, then its submit button. */
    fun pickInDialog(text: String, submit: Int = R.id.dialog_base_submit) {
        waitFor("$text in the picker") { hasRow(ShadowDialog.getLatestDialog().window!!.decorView, text) }
        val dialog = ShadowDialog.getLatestDialog()
        row(dialog.window!!.decorView, text).performClick()
        dialog.findViewById<View>(submit).performClick()
    }

    /** Taps a view as a user does, a moment after the last tap (taps in quick succession count once). */
    fun Activity.click(id: Int) = findViewById<View>(id).tap()

    fun View.tap(): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return performClick()
    }

    /**
     * Waits until the page (the screen, where it has no pages) shows the row and the pull-to-refresh
     * has settled (a later refresh can start).
     */
    fun Activity.loaded(text: String, page: Int = 0) = waitFor("$text listed") {
        val view = if (this is FragmentActivity && supportFragmentManager.fragments.isEmpty()) window.decorView else page(page)
        hasRow(view, text) && findViewById<SmartRefreshLayout>(R.id.view_refresh).state == RefreshState.None
    }

    /** Types into a field whose watcher waits for the typing to pause. */
    fun EditText.type(text: String) {
        setText(text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }
}
