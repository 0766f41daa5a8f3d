/*
 * Sets up a menu holder: LoadMenuHasItem binds its item, and LoadMenuItemClick handles taps.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object LoadMenuAdapter : (EasyHolder<MenuModel>) -> Unit {

    override fun invoke(holder: EasyHolder<MenuModel>) {
        holder.onHasItem(LoadMenuHasItem(holder))

        holder.onItemClick(LoadMenuItemClick)
    }
}
