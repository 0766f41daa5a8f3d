package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.utils.picker.DialogModel

/**
 * The close button of the store/role switch dialog: closes it without switching.
 */
class RoleCloseClick(
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
