/*
 * Takes a per-item discount rate and marks that consume as manually discounted at that rate. It
 * then refreshes the whole list through the adapter.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel

internal class SingleDiscListener(private val consume: ResConsumeListModel.RetData.Consume, private val activity: ConsumeSettleActivity) : (Double) -> Unit {
    override fun invoke(p1: Double) {
        consume.isManualDisc = true
        consume.manualDiscRate = p1
        activity.consumeAdapter?.notifyDataSetChanged()
    }
}
