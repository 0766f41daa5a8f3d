package com.torvivo.www.utils.picker

import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialog

internal class ClockUpDownResultHandler(private val ret: () -> Any?,
                                       private val thisItemClockUpDown: BaseActivity,
                                       private val s: Long) : (Int) -> Unit {
    /**
     * 0 blocks an early clock-down with a dialog and 1 runs ret; other values are ignored.
     */
    override fun invoke(i: Int) {
        when (i) {
            0 -> {
                // s is in milliseconds: 125000 shows as 2:5, with seconds not zero-padded.
                thisItemClockUpDown.dialog("剩余%d:%d到钟，不允许提前下钟".format((s / 60000).toInt(), s % 60000 / 1000))
            }
            1 -> ret()
        }
    }
}
