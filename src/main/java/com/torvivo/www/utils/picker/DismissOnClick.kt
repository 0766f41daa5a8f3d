/*
 * A View click handler that dismisses the given DialogModel, whichever view was clicked.
 */
package com.torvivo.www.utils.picker

import android.view.View

class DismissOnClick(private val model: DialogModel) : (View) -> Unit {
    override fun invoke(view: View) {
        model.dismiss()
    }
}
