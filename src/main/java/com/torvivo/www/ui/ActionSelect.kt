package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

/**
 * Partial settlement: ticks or unticks one consume row, matched by consumeId, and refreshes the
 * selection count and the selected total.
 */
class ActionSelect(private val activity: ConsumeSettleActivity) : (ResConsumeListModel.RetData.Consume) -> Unit {
    override fun invoke(consume: ResConsumeListModel.RetData.Consume) {
        val selected = activity.sConsumeList.firstOrNull { it.consumeId == consume.consumeId }
        if (selected != null) {
            activity.sConsumeList.remove(selected)
        } else {
            activity.sConsumeList.add(consume)
        }
        activity.consumeAdapter?.notifyDataSetChanged()
        activity.renderUiPartial()
        activity.renderUiTotalAmount()
    }
}
