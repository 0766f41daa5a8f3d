package com.torvivo.www.ui

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.texts
import org.robolectric.shadows.ShadowDialog

/** The first view under view (a row of a list, or any view) whose texts include text. */
fun row(view: View, text: String): View? {
    if (view is RecyclerView) {
        return (0 until view.childCount).map { view.getChildAt(it) }.firstOrNull { text in texts(it) }
            ?: (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
    }
    if (view is ViewGroup) return (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), text) }
    return null
}

/** Taps the row showing text, in a list under view. */
fun tap(view: View, text: String) {
    (row(view, text) ?: throw AssertionError("no row $text in ${texts(view)}")).performClick()
}

/** The latest dialog still on screen. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** Taps the view of the latest dialog. */
fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

/** Chooses the value on the picker's wheel and confirms it. */
fun Dialog.pick(value: String) {
    val wheel = findViewById<WheelView>(R.id.picker_list_wheel)
    wheel.setDefaultValue(wheel.data.firstOrNull { it.toString() == value } ?: throw AssertionError("no $value in ${wheel.data}"))
    click(R.id.dialog_base_submit)
}
