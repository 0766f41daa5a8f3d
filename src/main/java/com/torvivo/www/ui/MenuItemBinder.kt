/*
 * Keeps the EasyHolder it was built with, so each call writes the given item's icon resource and
 * name into that holder's views.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

/**
 * 菜单项渲染：设置图标与文字。
 */
internal class MenuItemBinder(private val adapterCreate: EasyHolder<MenuModel>) :
    ((MenuModel) -> Unit) {
    override fun invoke(item: MenuModel) {
        adapterCreate.setImageResource(R.id.item_tech_manager_img, item.icon)
        adapterCreate.setText(R.id.item_tech_manager_tv, item.name)
    }
}
