package com.torvivo.www.utils.picker

/**
 * Runs after the item change succeeded: closes the change-item picker.
 */
class ItemChangeDone(private val pickerTitle: PickerModel) : () -> Unit {
    override fun invoke() {
        pickerTitle.dismiss()
    }
}
