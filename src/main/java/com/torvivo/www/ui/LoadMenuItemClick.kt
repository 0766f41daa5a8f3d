/*
 * Click handler that runs the tapped menu item's own action.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.ItemModel

object LoadMenuItemClick:(ItemModel<MenuModel>)->Unit{
    override fun invoke(itemModel: ItemModel<MenuModel>) {
        itemModel.item.action.invoke()
    }
}
