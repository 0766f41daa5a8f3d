/*
 * Dialog positive-button callback that runs the supplied action and ignores the dialog.
 */
package com.torvivo.www.ui

import android.app.Dialog

internal class ChargingRoomCheckedPositive(private val calv: () -> Unit) : (Dialog) -> Unit {
    override fun invoke(p1: Dialog) {
        calv()
    }
}
