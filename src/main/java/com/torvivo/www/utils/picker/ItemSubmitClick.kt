package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * Submit of the change-item picker: sends the consume's new item (with the force flag of the
 * picked item) and closes the picker on success.
 */
class ItemSubmitClick(
    private val activity: BaseActivity,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val itemId: Ref.ObjectRef<String>,
    private val item: Ref.ObjectRef<PersonItem>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        ItemChangeSubmitCallback(activity, pi, itemId, item, pickerTitle)(view)
    }
}
