/*
 * Opens the open-hand picker and passes its dialog to OpenHandDialogCallback, which stores it.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerOpenHand

class OpenHandDialogAction(private val fragment: HandCodeManagerFragment) : () -> Unit {
        override fun invoke() {
            fragment.pickerOpenHand { OpenHandDialogCallback(fragment).invoke(it) }
        }
    }
