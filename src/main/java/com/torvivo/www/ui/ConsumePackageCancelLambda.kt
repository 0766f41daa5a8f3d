package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/**
 * The cancel button of a package header on the settle screen: undoes the package of this row.
 */
class ConsumePackageCancelLambda(
    private val activity: ConsumeSettleActivity,
    private val holder: EasyHolder<ResConsumeListModel.RetData.Consume>,
) : () -> Unit {
    override fun invoke() {
        val consume = holder.item ?: return
        activity.actionMenu("取消套餐", consume)
    }
}
