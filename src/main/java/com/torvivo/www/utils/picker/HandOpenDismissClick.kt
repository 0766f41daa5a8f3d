/*
 * Dismisses the dialog reached through pickerCustom's dialog field.
 */
package com.torvivo.www.utils.picker

import android.view.View

internal class HandOpenDismissClick(private val pickerCustom: DialogModel) : (View) -> Unit {
    override fun invoke(it: View) {
        pickerCustom.dialog.dismiss()
    }
}
