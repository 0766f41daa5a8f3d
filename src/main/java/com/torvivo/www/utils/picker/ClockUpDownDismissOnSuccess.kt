/*
 * ClockUpDownSubmitClick passes this to doNet as the clock-up callback, and it closes the dialog.
 */
package com.torvivo.www.utils.picker

internal class ClockUpDownDismissOnSuccess(private val dialogCustom: DialogModel) : () -> Unit {
    override fun invoke() {
        dialogCustom.dismiss()
    }
}
