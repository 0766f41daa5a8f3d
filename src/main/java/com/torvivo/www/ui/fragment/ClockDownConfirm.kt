/*
 * Runs when the clock-down dialog is confirmed: it sends the clock-down request for this entry.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.dialog.dialogProgress

class ClockDownConfirm(
    private val fragment: HomeFragment,
    private val info: TechnicianClockInfo,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        // The request shows a progress dialog, and its result goes to a new ClockDownSuccess
        // holding the confirm dialog.
        fragment.sub(
            fragment.netClient.clockDown(info).dialogProgress(fragment.requireActivity(), false)
            , { ClockDownSuccess(fragment, dialog)(it) }
        )
    }
}
