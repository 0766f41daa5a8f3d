/*
 * Checks the picked items when the picker's confirm view is tapped. If any category 1 or 2 item
 * has a non-default clock type and no technician code, a toast names the first such item and the
 * dialog stays open. Otherwise the dialog closes, and the list is stored on the person and passed
 * to the callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.getOe

class PickerConfirmClick(
    private val dataList: List<ItemModel>,
    private val activity: BaseActivity,
    private val dialogModel: DialogModel,
    private val personItem: PersonItem,
    private val block: (PersonItem) -> Unit
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Items of category 1 or 2 whose clock type needs a technician code but have none
        val noCodeList = dataList.filter {
            (it.category == 1 || it.category == 2) && (it.clockType
                ?: 1) != 1 && it.techCode == null
        }
        // Only the first offending item is named, so two items missing codes still give a single
        // toast.
        if (noCodeList.isNotEmpty()) activity.showToast("【${noCodeList.firstOrNull()?.itemName.getOe()}】技师号不能为空")
        else {
            dialogModel.dismiss()
            // The list is bound before block runs, so the callback receives a PersonItem that
            // already carries dataList.
            personItem.bindItemList = dataList
            block(personItem)
        }
    }
}
