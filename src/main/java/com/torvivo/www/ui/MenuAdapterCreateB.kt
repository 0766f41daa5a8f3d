/*
 * Sets up each menu row holder: MenuNameBinderB shows the item text, and MenuItemClickHandlerB
 * sends the tapped name to actionMenu for this consume.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * 菜单适配器创建回调
 */
class MenuAdapterCreateB(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (EasyHolder<String>) -> Unit {

    override fun invoke(it: EasyHolder<String>) {
        it.onHasItem(MenuNameBinderB(it))
        it.onItemClick(MenuItemClickHandlerB(activity, consume))
    }
}
