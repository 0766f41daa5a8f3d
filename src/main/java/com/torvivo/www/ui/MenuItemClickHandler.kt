package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.ItemModel

/**
 * 菜单项点击回调
 */
class MenuItemClickHandler(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (ItemModel<String>) -> Unit {

    override fun invoke(p1: ItemModel<String>) {
        // The clicked menu string is passed as the action name, with the bound consume.
        activity.actionMenu(p1.item, consume)
    }
}
