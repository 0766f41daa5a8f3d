package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Change-item row of the clock-up dialog: behind the APP_LP_XF_HXM permission, opens the item
 * list (refused for settled consumes) and writes the pick into the consume and the dialog.
 */
class ClockUpChangeClick(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        ClockUpDownAuthClick(activity, pi, dialog)(view)
    }
}
