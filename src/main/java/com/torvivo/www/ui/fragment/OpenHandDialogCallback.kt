/*
 * Keeps the dialog lifecycle handle passed in as the fragment's openHandDialog, replacing any
 * earlier one.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

class OpenHandDialogCallback(private val fragment: HandCodeManagerFragment) : (DialogLifeCycle) -> Unit {
        override fun invoke(dialog: DialogLifeCycle) {
            fragment.openHandDialog = dialog
        }
    }
