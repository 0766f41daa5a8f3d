package com.torvivo.www.utils.picker

/**
 * Runs after an order transfer to a room succeeded: closes the transfer picker.
 */
class ItemTransSplitDone(private val picker: PickerModel) : () -> Unit {
    override fun invoke() {
        picker.dismiss()
    }
}
