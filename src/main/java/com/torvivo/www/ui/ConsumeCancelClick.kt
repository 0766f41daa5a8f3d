package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.picker.itemCancelPackage

/**
 * The cancel button of a package row: closes any open row menu and cancels the package.
 */
class ConsumeCancelClick(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
) : () -> Unit {
    override fun invoke() {
        activity.currentShow = -1
        activity.adapterConsume?.notifyDataSetChanged()
        activity.itemCancelPackage(consume)
    }
}
