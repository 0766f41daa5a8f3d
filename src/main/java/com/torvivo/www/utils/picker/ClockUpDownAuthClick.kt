/*
 * Puts the change-item flow for a consume record behind authCheck: a tap hands authCheck a
 * permission code and a ClockUpDownConfirm built for the same record and dialog.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.authCheck

internal class ClockUpDownAuthClick(private val thisItemClockUpDown: BaseActivity,
                                   private val pi: ResConsumeListModel.RetData.Consume,
                                   private val dialogCustom: DialogModel) : (View) -> Unit {
    override fun invoke(thisOnClick: View) {
        thisItemClockUpDown.authCheck("APP_LP_XF_HXM",
                ClockUpDownConfirm(pi, thisItemClockUpDown, dialogCustom))
    }
}
