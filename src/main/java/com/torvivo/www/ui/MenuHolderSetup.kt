package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

/**
 * 菜单项 Holder 初始化。
 * 绑定渲染 MenuItemBinder 与点击 MenuItemClickHandler 两份小对象。
 */
internal object MenuHolderSetup : (EasyHolder<MenuModel>) -> Unit {

    override fun invoke(holder: EasyHolder<MenuModel>) {
        // Each holder gets its own binder because the binder keeps that holder.
        holder.onHasItem(MenuItemBinder(holder))
        holder.onItemClick(MenuItemClickHandler)
    }
}
