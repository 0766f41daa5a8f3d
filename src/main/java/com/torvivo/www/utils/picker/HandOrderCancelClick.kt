package com.torvivo.www.utils.picker

import android.view.View

internal class HandOrderCancelClick(private val pickerCustom: DialogModel) : (View) -> Unit {
    /**
     * Closes the picker without calling onSelect.
     */
    override fun invoke(it: View) {
        pickerCustom.dismiss()
    }
}
