/*
 * Cancel click for the replace-card dialog. It only closes the dialog.
 */
package com.torvivo.www.utils.picker

import android.view.View

internal class MemberCardReplaceCancel(private val dialogModel: DialogModel) : (View) -> Unit {

    override fun invoke(view: View) {
        dialogModel.dismiss()
    }
}
