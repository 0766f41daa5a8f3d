/*
 * Toggles a consume in the activity's selected list by consumeId, then refreshes the list, the
 * total and the partial view. The mutation runs first so those renders read the new selection.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

class ConsumeSelectAction(private val activity: ConsumeSettleActivity) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(consume: ResConsumeListModel.RetData.Consume) {
        val isSelected = activity.sConsumeList.firstOrNull { selected -> selected.consumeId == consume.consumeId } != null
        // removeAll with ConsumeIdMatch drops every entry sharing this consumeId, duplicates
        // included.
        if (isSelected) activity.sConsumeList.removeAll(ConsumeIdMatch(consume))
        else activity.sConsumeList.add(consume)

        activity.consumeAdapter?.notifyDataSetChanged()
        activity.renderUiTotalAmount()
        activity.renderUiPartial()
    }
}
