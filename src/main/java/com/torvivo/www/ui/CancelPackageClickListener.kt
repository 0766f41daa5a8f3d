/*
 * Sends a tap on the cancel-package button to the activity's 取消套餐 menu action for the holder's
 * row.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * 取消套餐按钮点击监听
 */
class CancelPackageClickListener(
    private val activity: ConsumeSettleActivity,
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
) : (View) -> Unit {

    override fun invoke(it: View) {
        // The !! throws if no item is bound to the holder.
        activity.actionMenu("取消套餐", holder.item!!)
    }
}
