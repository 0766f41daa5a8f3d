/*
 * ClockUpDownSubmitClick passes this to doNet as the clock-down callback, and it closes the
 * dialog.
 */
package com.torvivo.www.utils.picker

internal class ClockUpDownDismissOnDown(private val dialogCustom: DialogModel) : () -> Unit {
    override fun invoke() {
        dialogCustom.dismiss()
    }
}
