package com.torvivo.www.utils.picker

/**
 * Runs after a batch transfer to a hand card succeeded: closes the transfer picker.
 */
class BatchTransSplitHandDone(private val pickerTitle: PickerModel) : () -> Unit {
    override fun invoke() {
        pickerTitle.dismiss()
    }
}
