/*
 * Adds or removes this row's item in the selected-item list of the extraList entry with the same
 * postId, then redraws the row. When the row is selected, it drops the entry whose itemCode
 * matches the item's code. Otherwise it appends a new entry copied from the item. Nothing changes
 * when no extraList entry has the item's postId.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.EasyHolder

class ItemSelectionClickAction(
    private val isSel: Boolean,
    private val activity: ManagerTechDePostActivity,
    private val holder: EasyHolder<PersonItem>,
    private val item: PersonItem
) : (View) -> Unit {
    override fun invoke(it: View) {
        if (isSel) {
            //取消选中 - 删除对应已选项
            val selItem =
                activity.extraList.firstOrNull { t -> t.postId == item.postId }
                    ?.selItemList?.firstOrNull { tt ->
                        tt.itemCode == item.code
                    }
            // Removing by the found object drops only the first entry with that code, even if
            // duplicates exist.
            if (selItem != null) {
                activity.extraList.firstOrNull { t -> t.postId == item.postId }
                    ?.selItemList?.remove(selItem)
            }
        } else {
            //选中 - 保存到对应已选项
            activity.extraList.firstOrNull { t -> t.postId == item.postId }
                ?.selItemList?.add(
                    RetDataPerson.Item().apply {
                        itemCode = item.code
                        itemName = item.name
                        itemId = item.id
                        // New selections start with jobType 1, which JobTypeClickAction flips
                        // between 1 and 2.
                        jobType = 1
                        itemCategory = item.category
                    }
                )
        }
        // isSel is fixed at construction, so the click reads the state the row was bound with.
        holder.adapter.notifyItemChanged(holder.layoutPosition)
    }
}
