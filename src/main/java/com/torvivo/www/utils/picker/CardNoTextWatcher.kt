/*
 * Keeps a card-number field at no more than 15 characters and copies its text into cardNo after
 * every change, so code holding the same reference can read the current number.
 */
package com.torvivo.www.utils.picker

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatEditText
import kotlin.jvm.internal.Ref

class CardNoTextWatcher(private val cardNo: Ref.ObjectRef<String?>,
                        private val editCardNo: AppCompatEditText) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        charSequence?.let {
            // From 16 characters upward the last character is cut, e.g. 16 become 15. setText runs
            // this method again, and that nested pass finds 15 characters, skips the trim and
            // updates cardNo.
            if (it.length > 15) {
                editCardNo.setText(it.subSequence(0, it.length - 1).toString())
                editCardNo.text?.let {
                    // setText moves the cursor, so it is put back at the end of the text.
                    editCardNo.setSelection(it.length)
                }
            }
        }
        // Runs whether or not a trim happened, so cardNo always matches the field.
        cardNo.element = editCardNo.text.toString()
    }
}
