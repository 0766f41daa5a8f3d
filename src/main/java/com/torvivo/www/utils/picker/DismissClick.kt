/*
 * Click handler that only closes the given dialog model.
 */
package com.torvivo.www.utils.picker

import android.view.View

class DismissClick(private val dialogModel: DialogModel) : (View) -> Unit {
    override fun invoke(p1: View) {
        dialogModel.dismiss()
    }
}
