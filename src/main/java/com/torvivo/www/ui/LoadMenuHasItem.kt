/*
 * Binds one MenuModel into its holder, putting the icon in the image view and the name in the text
 * view.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class LoadMenuHasItem(
    private val holder: EasyHolder<MenuModel>
) : (MenuModel) -> Unit {
    override fun invoke(menu: MenuModel) {
        holder.setImageResource(R.id.item_room_empty_manager_img, menu.icon)
        holder.setText(R.id.item_room_empty_manager_tv, menu.name)
    }
}
