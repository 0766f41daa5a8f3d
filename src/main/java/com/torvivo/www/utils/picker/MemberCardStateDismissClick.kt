/*
 * Close click for the card-state dialog. It closes the dialog without submitting a state.
 */
package com.torvivo.www.utils.picker

import android.view.View

internal class MemberCardStateDismissClick(private val dialogModel: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogModel.dismiss()
    }
}
