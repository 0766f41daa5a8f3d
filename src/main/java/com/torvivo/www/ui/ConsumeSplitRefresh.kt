/*
 * Ignores the split result, clears the activity's pending split entries, then reloads its consume
 * list.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResSplitConsumeModel

class ConsumeSplitRefresh(private val activity: PaymentDetailActivity) : Function1<ResSplitConsumeModel, Unit> {
    override fun invoke(p1: ResSplitConsumeModel) {
        activity.needSplitConsume.clear()
        activity.getConsumeList()
    }
}
