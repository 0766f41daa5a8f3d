package com.torvivo.www.utils.picker

/**
 * Runs after a batch transfer to a room succeeded: closes the transfer picker.
 */
class BatchTransSplitDone(private val pickerTitle: PickerModel) : () -> Unit {
    override fun invoke() {
        pickerTitle.dismiss()
    }
}
