/*
 * Handles the clock-up response by playing a success sound and then closing the picker dialog.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.utils.picker.DialogModel
import com.torvivo.www.utils.play

internal class ClockUpSuccess(
    private val fragment: HomeFragment,
    private val dialog: DialogModel,
) : (ResBaseModel) -> Unit {
    override fun invoke(result: ResBaseModel) {
        // If the result fails, the dialog stays open.
        if (result.isSuccess(fragment.requireActivity())) {
            fragment.play("UP_CLOCK_SUCCESS")
            dialog.dismiss()
        }
    }
}
