package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

/**
 * Sets up one entry of an empty room's action menu: its icon and name, and a tap runs its action.
 */
object MenuItemConverter : (EasyHolder<MenuModel>) -> Unit {
    override fun invoke(holder: EasyHolder<MenuModel>) {
        holder.onHasItem(LoadMenuHasItem(holder))
        holder.onItemClick(LoadMenuItemClick)
    }
}
