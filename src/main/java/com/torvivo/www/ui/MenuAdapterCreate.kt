/*
 * Sets up each menu row holder: MenuNameBinder shows the item text, and MenuItemClickHandler sends
 * the tapped name to actionMenu for this consume.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * 菜单适配器创建回调
 */
class MenuAdapterCreate(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (EasyHolder<String>) -> Unit {

    override fun invoke(it: EasyHolder<String>) {
        it.onHasItem(MenuNameBinder(it))
        it.onItemClick(MenuItemClickHandler(activity, consume))
    }
}
