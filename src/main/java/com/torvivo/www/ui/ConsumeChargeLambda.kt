package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * Sets up one row of a goods row's menu on the settle screen (only "改价格" while the room is being
 * charged): the action's name, and a tap runs that action on the consume.
 */
class ConsumeChargeLambda(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(MenuNameBinderB(holder))
        holder.onItemClick(MenuItemClickHandlerB(activity, consume))
    }
}
