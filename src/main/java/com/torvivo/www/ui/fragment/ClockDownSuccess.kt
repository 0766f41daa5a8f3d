/*
 * Handles the clock-down response: on success it plays a sound and closes the dialog.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.play

class ClockDownSuccess(
    private val fragment: HomeFragment,
    private val dialog: Dialog,
) : (ResBaseModel) -> Unit {
    override fun invoke(result: ResBaseModel) {
        // On a failed result nothing happens here, and the dialog stays open.
        if (result.isSuccess(fragment.requireActivity())) {
            fragment.play("DOWN_CLOCK_SUCCESS")
            dialog.dismiss()
        }
    }
}
