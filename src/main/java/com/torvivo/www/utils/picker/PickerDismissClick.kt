/*
 * Closes the picker dialog when its dismiss view is tapped and does nothing else.
 */
package com.torvivo.www.utils.picker

import android.view.View

class PickerDismissClick(private val dialogModel: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogModel.dismiss()
    }
}
