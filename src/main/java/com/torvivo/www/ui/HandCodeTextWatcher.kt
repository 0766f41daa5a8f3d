/*
 * Forwards every edit of the hand-code field to handleHand as the whole current text, with null
 * turned into an empty string, but only when canChooseCode is true.
 */
package com.torvivo.www.ui

import android.text.Editable
import android.text.TextWatcher

internal class HandCodeTextWatcher(
    private val canChooseCode: Boolean,
    private val handleHand: (String) -> Unit
) : TextWatcher {
    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        if (canChooseCode) {
            handleHand.invoke(text?.toString().orEmpty())
        }
    }

    override fun afterTextChanged(s: Editable?) {}

}
