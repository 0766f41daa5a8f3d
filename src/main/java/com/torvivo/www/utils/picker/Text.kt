/*
 * Shows a wheel dialog of strings and passes the picked string to onSelect when submit is pressed.
 * The Fragment overload forwards to the activity overload via requireActivity, which throws if the
 * fragment is not attached.
 */
package com.torvivo.www.utils.picker

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

fun Fragment.pickerText(
    title: String = "",
    list: List<String>,
    s: String? = null,
    onSelect: (String) -> Unit
) {
    requireActivity().pickerText(title, list, s, onSelect)
}


fun FragmentActivity.pickerText(
    title: String = "",
    list: List<String>,
    s: String? = null,
    onSelect: (String) -> Unit
) {
    pickerCustom(R.layout.picker_layout_text) {
        findDialogView<WheelView>(R.id.picker_list_wheel).apply {
            data = list
            // s is the preselected value; null is passed straight through when no default is
            // given.
            setDefaultValue(s)
        }.run {
            this@pickerCustom.findDialogView<View>(R.id.dialog_base_submit).onClick {
                (currentItem as String?)?.let {
                    onSelect(it)
                    this@pickerCustom.dismiss()
                }
            }
        }
        // Cancel closes the dialog without calling onSelect.
        findDialogView<View>(R.id.dialog_base_cancel).onClick {
            this@pickerCustom.dismiss()
        }
        findDialogView<TextView>(R.id.dialog_base_title).text = title

    }
}
