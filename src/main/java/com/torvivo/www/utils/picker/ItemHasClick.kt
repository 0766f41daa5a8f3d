package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity
import kotlin.jvm.internal.Ref

/**
 * New-item row of the change-item picker: opens the item list for the consume's technician and
 * keeps the pick in the shared refs that submit sends, showing its name, duration and price.
 */
class ItemHasClick(
    private val activity: BaseActivity,
    private val item: Ref.ObjectRef<PersonItem>,
    private val pi: ResConsumeListModel.RetData.Consume,
    private val itemId: Ref.ObjectRef<String>,
    private val pickerTitle: PickerModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        ItemChangeItemCallback(activity, item, pi, itemId, pickerTitle)(view)
    }
}
