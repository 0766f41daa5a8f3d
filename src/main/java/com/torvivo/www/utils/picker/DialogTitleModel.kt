/*
 * Adds handlers for the R.id.dialog_submit view; onSubmitDismiss runs the given block first and
 * closes the dialog afterwards.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.utils.onClick

class DialogTitleModel(dialogView: View, dialog: DialogLifeCycle) : DialogModel(dialogView, dialog) {
    fun onSubmit(block: () -> Unit) = findDialogView<View>(R.id.dialog_submit).apply { onClick { block() } }
    fun onSubmitDismiss(block: () -> Unit) = onSubmit { block(); dismiss() }
}
