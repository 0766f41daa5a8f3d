package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

internal class ManagerDetailBaseActivityShowConsume9_1_4(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume
) : Function1<EasyHolder<String>, Unit> {
    /**
     * Sets up each menu row: text binding first, then the click handler for this consume item.
     */
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(ManagerDetailBaseActivityShowConsume9_1_4_1(holder))
        holder.onItemClick(ManagerDetailBaseActivityShowConsume9_1_4_2(activity,consume))
    }
}
