package com.torvivo.www.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.torvivo.www.R

/**
 * A titled multi-line text field, such as a request's remark. The typed text is the value; the
 * InfoView attributes set its title, hint and required mark.
 */
class InfoInputFieldView(ctx: Context, attr: AttributeSet) : InfoView(ctx, attr, R.layout.info_input_field) {
    override val titleView: TextView
        get() = findViewById(R.id.info_input_field_title)

    override val valueView: EditText
        get() = findViewById(R.id.info_input_field_value)

    override val requireView: View
        get() = findViewById(R.id.info_input_field_require)

    override var hint: String?
        get() = valueView.hint?.toString()
        set(h) {
            // Assigning null keeps the existing hint.
            h?.let { valueView.hint = it }
        }

    /** Called with the whole text after every change, typed or set. */
    var onChange: (String) -> Unit = {}

    init {
        valueView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = onChange(s?.toString() ?: "")
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /** The typed text, "" when empty. */
    @JvmName("getValueText")
    fun getValue(): String = valueView.text.toString()

    /** Replaces the text; null clears it. */
    @JvmName("setValueText")
    fun setValue(v: String?) {
        valueView.setText(v)
    }
}
