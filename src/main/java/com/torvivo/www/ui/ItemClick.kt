package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

/**
 * An item row in the technician editor: a tap drops the item from the technician's items when it
 * was chosen, or adds it as a full-time item when it was not.
 */
class ItemClick(
    private val sel: Boolean,
    private val activity: ManagerTechEditActivity,
    private val holder: EasyHolder<PersonItem>,
    private val item: PersonItem,
) : () -> Unit {
    override fun invoke() {
        val selItemList = activity.itemData?.selItemList ?: return
        if (sel) {
            selItemList.firstOrNull { it.itemCode == item.code }?.let { selItemList.remove(it) }
        } else {
            selItemList.add(RetDataPerson.Item().apply {
                itemCode = item.code
                itemName = item.name
                itemId = item.id
                jobType = 1
                itemCategory = item.category
            })
        }
        holder.notifyItemChanged()
    }
}
