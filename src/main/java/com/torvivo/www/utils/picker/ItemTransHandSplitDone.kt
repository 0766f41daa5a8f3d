package com.torvivo.www.utils.picker

/**
 * Runs after an order transfer to a hand card succeeded: closes the transfer picker.
 */
class ItemTransHandSplitDone(private val picker: PickerModel) : () -> Unit {
    override fun invoke() {
        picker.dismiss()
    }
}
