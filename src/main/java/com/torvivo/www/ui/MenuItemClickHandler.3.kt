package com.torvivo.www.ui

import com.torvivo.www.utils.ItemModel

/**
 * 菜单项点击：触发该项 action。
 */
internal object MenuItemClickHandler : (ItemModel<MenuModel>) -> Unit {

    /**
     * Stateless, so one instance serves every holder; it runs the item's action.
     */
    override fun invoke(positionItem: ItemModel<MenuModel>) {
        positionItem.item.action.invoke()
    }
}
