package com.torvivo.www.ui

import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

/**
 * An item row under an extra post: a tap drops the item from that post's items when it was chosen,
 * or adds it as a full-time item when it was not.
 */
class LayoutItemClick(
    private val checked: Boolean,
    private val activity: ManagerTechDePostActivity,
    private val holder: EasyHolder<PersonItem>,
    private val item: PersonItem,
) : () -> Unit {
    override fun invoke() {
        val selItemList = activity.extraList.firstOrNull { it.postId == item.postId }?.selItemList ?: return
        if (checked) {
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
