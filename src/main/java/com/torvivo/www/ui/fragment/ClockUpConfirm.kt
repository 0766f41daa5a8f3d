package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogModel

internal class ClockUpConfirm(
    private val info: TechnicianClockInfo,
    private val fragment: HomeFragment,
) : (DialogModel, String) -> Unit {
    /**
     * The entered text is stored on info before the request so the clock-up call carries it;
     * the dialog closes only on success.
     */
    override fun invoke(dialog: DialogModel, handCardCode: String) {
        info.handCardCode = handCardCode
        fragment.sub(
            fragment.netClient.clockUp(info).dialogProgress(
                fragment.requireActivity(),
                false
            ), { ClockUpSuccess(fragment, dialog)(it) }
        )
    }
}
