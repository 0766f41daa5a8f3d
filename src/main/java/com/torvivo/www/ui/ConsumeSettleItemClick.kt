/*
 * Handles taps on consume list rows. In edit mode it hands the tapped entry, or the group header
 * above it, to a new ActionSelect. Outside edit mode it toggles which row shows its menu, then
 * redraws the whole list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.isNotEmpty
import com.torvivo.www.utils.oe

class ConsumeSettleItemClick(
    private val activity: ConsumeSettleActivity,
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>
) : (ItemModel<ResConsumeListModel.RetData.Consume>) -> Unit {

    override fun invoke(itemModel: ItemModel<ResConsumeListModel.RetData.Consume>) {
        if (activity.isEdit) {
            // Rows with itemType -1 are never passed on for selection.
            if (itemModel.item.itemType == -1) {
                return
            }
            val function = ActionSelect(activity)
            if (itemModel.item.itemType == 1) {
                function.invoke(itemModel.item)
            } else {
                // subList(0, layoutPosition) leaves out the tapped row, so the nearest earlier
                // category-4 row with a meal group id is chosen; last throws if no earlier row
                // matches.
                if (itemModel.item.mealGroupId.isNotEmpty()) {
                    // Select the nearest preceding group header of this meal group
                    function.invoke(holder.data.subList(0, holder.layoutPosition).last { it.itemCategory == 4 && it.mealGroupId.isNotEmpty() })
                } else {
                    function.invoke(itemModel.item)
                }
            }
        } else {
            // Outside edit mode, rows with a non-empty meal group id ignore taps.
            if (itemModel.item.mealGroupId.oe.isNotEmpty()) {
                return
            }

            // Tapping the open row closes it and any other row opens instead; for example, tapping
            // 3 and then 3 again gives 3 and then -1.
            activity.showMenuIndex = if (activity.showMenuIndex != holder.layoutPosition) {
                holder.layoutPosition
            } else -1

            activity.consumeAdapter?.notifyDataSetChanged()
        }
    }
}
