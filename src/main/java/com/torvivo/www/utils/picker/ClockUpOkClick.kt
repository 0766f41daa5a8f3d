package com.torvivo.www.utils.picker

import android.view.View
import android.widget.EditText
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Confirm button of the clock-up/clock-down dialog: in hand-card mode a hand card is required;
 * then sends clock-up (with the consume's current item, salesman and the typed hand card) or
 * clock-down, and closes the dialog on success.
 */
class ClockUpOkClick(
    private val activity: BaseActivity,
    private val handCodeEt: EditText,
    private val up: Boolean,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        ClockUpDownSubmitClick(activity, handCodeEt, up, pi, dialog)(view)
    }
}
