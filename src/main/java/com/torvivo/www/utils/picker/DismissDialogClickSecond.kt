/*
 * Click handler that dismisses its DialogModel's dialog; the tapped view is not used.
 */
package com.torvivo.www.utils.picker

import android.view.View

class DismissDialogClickSecond(
    private val dialogModel: DialogModel,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialogModel.dismiss()
    }
}
