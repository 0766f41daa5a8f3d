/*
 * A form row around an editable text field. The InfoInputView attributes set the field's input
 * type, the hint passes through to the field, and every edit is reported as a string through
 * onChange.
 */
package com.torvivo.www.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.torvivo.www.R
import kotlinx.android.synthetic.main.info_input.view.*

class InfoInputView(ctx: Context, attr: AttributeSet): InfoView(ctx, attr, R.layout.info_input) {
    override val titleView: TextView?
        get() = info_input_title

    override var hint: String?
        get() = info_input_value.hint.toString()
        set(h) {
            // A null hint leaves the field's current hint unchanged rather than clearing it.
            h?.let { info_input_value.hint = it }
        }

    override val requireView: View?
        get() = info_input_require

    override val valueView: TextView?
        get() = info_input_value

    init {
        obt(attr, R.styleable.InfoInputView) {
            info_input_value.inputType = hasInt(0, 1)
        }

        info_input_value.addTextChangedListener(object: TextWatcher {
            // This runs after every change, including text set from code. Because s is nullable,
            // s.toString() yields "null" for a null Editable.
            override fun afterTextChanged(s: Editable?) = onChange(s.toString())
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    // The default is a no-op; assign a lambda here to react to edits.
    var onChange: (String) -> Unit = {}
}
