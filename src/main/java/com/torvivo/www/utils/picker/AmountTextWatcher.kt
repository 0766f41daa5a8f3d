/*
 * Restricts an amount field as the user types and mirrors its parsed value into a shared
 * reference. Each change that inserts text checks the new string, trims its newest character when
 * it breaks the format, and then reparses the field.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import kotlin.jvm.internal.Ref

class AmountTextWatcher(
    private val amount: Ref.ObjectRef<Double?>,
    private val editAmount: AppCompatEditText
) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Drops the last typed character after a leading "0" (unless it is ".") or past two decimals
        if (null != s && count != 0) {
            // Assumes the inserted character is the last one: "05" gives withoutLast "0" and
            // lastChar "5", so the field is reset to "0", while "0." is kept.
            val withoutLast = s.subSequence(0, s.length - 1).toString()
            val lastChar = s.subSequence(withoutLast.length, s.length).toString()
            if (s.length == 2 && withoutLast == "0" && lastChar != ".") {
                editAmount.setText(s.subSequence(0, s.length - 1).toString())
            } else if (s.contains(".")) {
                // Counts the digits after the first dot, so "1.234" has three and becomes "1.23".
                if (s.subSequence(s.indexOf(".") + 1, s.length).toString().length > 2) {
                    editAmount.setText(s.subSequence(0, s.length - 1).toString())
                }
            }
        }
        // Reads the field rather than s, so the value reflects any trim; blank or unparseable text
        // gives null.
        amount.element = editAmount.text.toString().toDoubleOrNull()
    }
}
