/*
 * A form row that holds a yes/no answer as the text "是" or "否" in the inherited value. Tapping the
 * row opens a list picker, stores the pick and reports it as a Boolean through onChange.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torvivo.www.R
import com.torvivo.www.utils.picker.pickerList
import kotlinx.android.synthetic.main.info_boolean.view.*

class InfoBooleanView(ctx: Context, attr: AttributeSet) : InfoView(ctx, attr, R.layout.info_boolean) {

    override val titleView: TextView
        get() = info_boolean_title

    override val valueView: TextView
        get() = info_boolean_value

    override val requireView: View
        get() = info_boolean_require

    init {
        info_boolean_layout.setOnClickListener {
            // The picker opens only when the view's context is a FragmentActivity. In any other
            // context a tap does nothing.
            if (context is FragmentActivity) {
                (context as FragmentActivity).pickerList(title ?: "是否",
                    mutableListOf("是", "否"), value) {
                    // The picked text is stored before onChange runs, so the valueBoolean it
                    // passes already matches the pick.
                    value = it
                    onChange(valueBoolean)
                }
            }
        }
    }

    var valueBoolean: Boolean = false
        // Reads come from the shown text, so the backing field is never read back. Any text other
        // than "是", including null, reads as false.
        get () = value == "是"
        set(v) {
            field = v
            value = if (v) "是" else "否"
        }

    var onChange: (Boolean) -> Unit = {}

}
