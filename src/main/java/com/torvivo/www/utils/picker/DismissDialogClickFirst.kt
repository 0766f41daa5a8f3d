/*
 * Click handler that closes the dialog held by its DialogModel, whatever view was tapped.
 */
package com.torvivo.www.utils.picker

import android.view.View

class DismissDialogClickFirst(
    private val dialogModel: DialogModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialogModel.dismiss()
    }
}
