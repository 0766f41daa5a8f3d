package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.ItemModel

/**
 * Sets up one row of a project row's menu on the settle screen: the action's name, and a tap runs
 * that action on the consume.
 */
class ConsumeMenuLambda(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(MenuNameBinder(holder))
        holder.onItemClick { row: ItemModel<String> -> activity.actionMenu(row.item, consume) }
    }
}
