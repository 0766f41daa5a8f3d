package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Submit of the add-clock picker: sends the add-clock request for the consume's technician and
 * room with the count, item and salesman chosen by then, and closes the picker on success.
 */
class ClockAddSubmitClick(
    private val activity: BaseActivity,
    private val pickerTitle: PickerModel,
    private val itemCode: Ref.ObjectRef<String?>,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val sales: Ref.ObjectRef<RetDataPerson?>
) : (View) -> Unit {
    override fun invoke(view: View) {
        ItemClockAddSubmit(activity, pickerTitle, itemCode, consume, sales)(view)
    }
}
