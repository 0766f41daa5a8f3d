package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

/**
 * 菜单项渲染：设置图标与文字。
 */
internal class MenuItemBinder(
    private val holder: EasyHolder<MenuModel>
) : (MenuModel) -> Unit {

    override fun invoke(item: MenuModel) {
        // Icon and label come straight from the MenuModel.
        holder.setImageResource(R.id.item_tech_manager_img, item.icon)
        holder.setText(R.id.item_tech_manager_tv, item.name)
    }
}
