/*
 * Click handler that adds the row's item to the activity's selected list or removes it, then
 * redraws that row.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

class ItemSelectionToggle(
    private val isSel: Boolean,
    private val activity: ManagerTechEditActivity,
    private val holder: EasyHolder<PersonItem>,
    private val item: PersonItem
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (isSel) {
            // Matches itemCode against the row's code and removes only the first match; with no
            // match the list is unchanged.
            activity.itemData?.selItemList?.firstOrNull { it.itemCode == item.code }?.also {
                activity.itemData?.selItemList?.remove(it)
            }
        } else {
            activity.itemData?.selItemList?.add(RetDataPerson.Item().apply {
                itemCode = item.code
                itemName = item.name
                itemId = item.id
                // New selections start with job type 1, which JobTypeToggle can then flip to 2.
                jobType = 1
                itemCategory = item.category
            })
        }
        holder.adapter.notifyItemChanged(holder.layoutPosition)
    }
}
