package com.torvivo.www.utils.picker

import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialog

internal class ClockUpDownResultHandler(private val openClockDialog: () -> Any?,
                                       private val thisItemClockUpDown: BaseActivity,
                                       private val remainingMillis: Long) : (Int) -> Unit {
    /**
     * 0 blocks an early clock-down with a dialog and 1 runs openClockDialog; other values are
     * ignored.
     */
    override fun invoke(i: Int) {
        when (i) {
            0 -> {
                // Milliseconds: 125000 shows as 2:5, with seconds not zero-padded.
                thisItemClockUpDown.dialog("剩余%d:%d到钟，不允许提前下钟".format((remainingMillis / 60000).toInt(), remainingMillis % 60000 / 1000))
            }
            1 -> openClockDialog()
        }
    }
}
