/*
 * Handles a tap on a technician's clock entry. While canDownClockTime is positive, it only shows
 * the time left and blocks clocking down. Otherwise it asks for confirmation and passes
 * ClockDownConfirm as the submit action.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.HOUR
import com.torvivo.www.utils.MINUTE
import com.torvivo.www.utils.dialog.dialog

internal class ClockButtonClick(
    private val info: TechnicianClockInfo,
    private val fragment: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        var remainClock = info.timeRemain
        if (info.canDownClockTime > 0) {
            // The message breaks timeRemain into hours, minutes and seconds, using the HOUR and
            // MINUTE divisors.
            fragment.dialog(
                String.format(
                    "剩余%02d:%02d:%02d到钟，不允许提前下钟", remainClock.div(HOUR), remainClock.rem(HOUR).div(MINUTE),
                    remainClock.rem(MINUTE)
                )
            )
        } else {
            // The wording changes only when timeRemain is negative; zero counts as not yet
            // reached.
            fragment.dialog(
                String.format(
                    "[%s]${if (info.timeRemain < 0) "已经" else "未"}到点,是否确定落钟？",
                    info.itemName
                ),
                title = "落钟",
                onSubmit = ClockDownConfirm(fragment, info)
            )
        }
    }
}
