/*
 * Closes the clock dialog on a tap without sending any request.
 */
package com.torvivo.www.utils.picker

import android.view.View

internal class ClockUpDownCancelClick(private val dialogCustom: DialogModel) : (View) -> Unit {
    override fun invoke(thisOnClick: View) {
        dialogCustom.dismiss()
    }
}
