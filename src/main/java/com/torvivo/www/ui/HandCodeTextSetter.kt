/*
 * Writes a picked hand code into the field, moves the cursor to its end when the code is
 * non-empty, then passes the code to handleHand.
 */
package com.torvivo.www.ui

import android.widget.EditText
import com.torvivo.www.utils.isNotEmpty

internal class HandCodeTextSetter(
    private val et: EditText,
    private val handleHand: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) {
        et.setText(it)
        if (it.isNotEmpty()) {
            et.setSelection(it.length)
        }

        handleHand(it)
    }

}
