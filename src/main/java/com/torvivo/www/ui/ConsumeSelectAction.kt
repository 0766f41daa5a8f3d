package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

class ConsumeSelectAction(private val activity: ConsumeSettleActivity) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(c: ResConsumeListModel.RetData.Consume) {
        val b = activity.sConsumeList.firstOrNull { i -> i.consumeId == c.consumeId } != null
        // Toggles selection: drops every entry sharing the consumeId, else appends; then refreshes
        // list and totals.
        if (b) activity.sConsumeList.removeAll(ConsumeIdMatch(c))
        else activity.sConsumeList.add(c)

        activity.consumeAdapter?.notifyDataSetChanged()
        activity.renderUiTotalAmount()
        activity.renderUiPartial()
    }
}
