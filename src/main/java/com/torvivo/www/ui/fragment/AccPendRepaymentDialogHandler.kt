/*
 * Closes the dialog it is given, then hands true to the fragment's subject through tryEmit.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

internal class AccPendRepaymentDialogHandler(private val fragment: CardStoredFragment) : Function1<DialogLifeCycle, Unit> {
    override fun invoke(dialog: DialogLifeCycle) {
        dialog.dismiss()
        fragment.subject.tryEmit(true)
    }
}
