/*
 * Configures a menu list holder so that items are rendered by MenuItemBinder and clicks go to
 * MenuItemClickHandler.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

internal object MenuAdapterCreator : (EasyHolder<MenuModel>) -> Unit {
    override fun invoke(adapterCreate: EasyHolder<MenuModel>) {
        adapterCreate.onHasItem(MenuItemBinder(adapterCreate))
        adapterCreate.onItemClick(MenuItemClickHandler)
    }
}
