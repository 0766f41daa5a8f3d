package com.torvivo.www.ui

import com.torvivo.www.utils.ItemModel

internal object MenuItemClickHandler : (ItemModel<MenuModel>) -> Unit {
    /**
     * Each menu item carries its own action, so a click needs no dispatch here.
     */
    override fun invoke(it: ItemModel<MenuModel>) {
        it.item.action()
    }
}
