package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ResConsumeListModel

/**
 * Hand-card field of the clock-up dialog: when salesmen come from hand cards (channel 2), the
 * typed card's salesman is copied into the consume and shown; with channel 0 the consume's own
 * salesman is shown again.
 */
class ClockUpHandleHand(
    private val pi: ResConsumeListModel.RetData.Consume,
    private val dialog: DialogModel
) : (String) -> Unit {
    override fun invoke(handCode: String) {
        ClockUpDownHandHandler(pi, dialog)(handCode)
    }
}
