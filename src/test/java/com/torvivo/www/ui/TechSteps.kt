package com.torvivo.www.ui

import android.app.Dialog
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.ShopTest
import com.torvivo.www.texts
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The row of a list under view (the innermost list, where lists nest) that shows text. */
fun row(view: View, text: String): View? {
    if (text !in texts(view)) return null
    if (view is ViewGroup) (0 until view.childCount).forEach { i -> row(view.getChildAt(i), text)?.let { return it } }
    return view.takeIf { it.parent is RecyclerView }
}

/** The row showing text, once the list is scrolled row by row until it is on screen. */
fun scrolledRow(list: RecyclerView, text: String): View {
    for (position in 0 until (list.adapter?.itemCount ?: 0)) {
        row(list, text)?.let { return it }
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return row(list, text) ?: throw AssertionError("no row $text in ${texts(list)}")
}

/** Scrolls the list to the row showing text and taps it. */
fun tapScrolled(list: RecyclerView, text: String) = scrolledRow(list, text).performClick()

/** Picks the item in the item picker on screen, once it has listed the items. */
fun ShopTest.pickItem(name: String, picker: Dialog = latestDialog()) {
    val list = picker.findViewById<RecyclerView>(R.id.picker_item_rv)
    waitFor("the items") { (list.adapter?.itemCount ?: 0) > 0 }
    tapScrolled(list, name)
}

/** Taps the row showing text, in a list under view. */
fun tap(view: View, text: String) {
    (row(view, text) ?: throw AssertionError("no row $text in ${texts(view)}")).performClick()
}

/** Lets the looper's clock move on past the app's guard against repeated taps. */
fun pause() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

/** The latest dialog still on screen. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Taps the view of the dialog, a moment after the last tap (past the app's repeat guard). */
fun Dialog.click(id: Int) = (findViewById<View>(id).also { pause() }
    ?: throw AssertionError("not in the dialog ${texts(window!!.decorView)} (toast ${ShadowToast.getTextOfLatestToast()})")).performClick()

/** Chooses the value on the picker's wheel and confirms it. */
fun Dialog.pick(value: String) {
    val wheel = findViewById<WheelView>(R.id.picker_list_wheel)
    wheel.setDefaultValue(wheel.data.firstOrNull { it.toString() == value } ?: throw AssertionError("no $value in ${wheel.data}"))
    click(R.id.dialog_base_submit)
}
