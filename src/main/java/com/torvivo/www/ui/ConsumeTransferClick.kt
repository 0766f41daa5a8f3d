package com.torvivo.www.ui

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.picker.batchTransConsume

/**
 * The transfer button of a package row: moves the package together with every row of its meal
 * group to another room or hand card.
 */
class ConsumeTransferClick(
    private val activity: ManagerDetailBaseActivity,
    private val consume: ResConsumeListModel.RetData.Consume,
    private val data: List<ResConsumeListModel.RetData.Consume>,
) : () -> Unit {
    override fun invoke() {
        val transferList = mutableListOf(consume)
        if (!consume.mealGroupId.isNullOrEmpty()) {
            transferList.addAll(data.filter { it !== consume && it.mealGroupId == consume.mealGroupId })
        }
        // Room screens transfer between rooms; the hand card screen is the one detail that is not.
        activity.batchTransConsume(transferList, activity !is HandManagerDetailActivity)
    }
}
