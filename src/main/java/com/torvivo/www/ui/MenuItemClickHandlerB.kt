/*
 * Passes a tapped menu string to the activity's actionMenu together with the consume fixed at
 * construction, as CancelPackageClickListener does for 取消套餐.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.ItemModel

/**
 * 菜单项点击回调
 */
class MenuItemClickHandlerB(
    private val activity: ConsumeSettleActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : (ItemModel<String>) -> Unit {

    override fun invoke(p1: ItemModel<String>) {
        activity.actionMenu(p1.item, consume)
    }
}
