/*
 * Processes a clock-down result for a technician. On success the lifecycle is dismissed at once.
 * On failure a confirmation built from the server message is shown, and confirming repeats
 * clockDown for the same room and technician code with true as the third argument.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResBaseModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ClockDownResultHandler(
    val fragment: TechManagerFragment,
    val data: TechnicianInfo,
    val lifeCycle: DialogLifeCycle,
) : (ResBaseModel) -> Unit {

    override fun invoke(result: ResBaseModel) {
        // On failure, offer to force the clock-down
        if (!result.isSuccess()) {
            fragment.dialog(String.format("%s，是否强制下钟", result.msg)) {
                fragment.sub(
                    fragment.netClient.clockDown(
                        data.consumeRoomCode,
                        data.code,
                        true
                    ).dialogProgress(fragment.me)
                ) {
                    // The lifecycle is dismissed only if this retry succeeds. A failed retry
                    // leaves it open and shows no new prompt.
                    if (isSuccess(fragment.requireActivity())) {
                        lifeCycle.dismiss()
                    }
                }
            }
        } else {
            lifeCycle.dismiss()
        }
    }
}
