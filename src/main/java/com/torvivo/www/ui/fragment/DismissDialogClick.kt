/*
 * Click callback that dismisses the wrapped picker dialog and ignores the clicked view.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.utils.picker.DialogModel

class DismissDialogClick(
    private val dialog: DialogModel
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
