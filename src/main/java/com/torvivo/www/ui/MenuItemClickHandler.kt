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

    // The object form: callers pass `MenuItemClickHandler` itself as the click of MenuModel rows,
    // which names this companion.
    /**
     * 菜单项点击：触发该项 action。
     */
    companion object : (ItemModel<MenuModel>) -> Unit {

        /**
         * Each menu item carries its own action, so a click needs no dispatch here.
         * Stateless, so one instance serves every holder; it runs the item's action.
         */
        override fun invoke(it: ItemModel<MenuModel>) {
            it.item.action()
        }
    }
}
