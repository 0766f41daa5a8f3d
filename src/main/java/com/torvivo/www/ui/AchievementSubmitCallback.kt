/*
 * Handles a loaded person list by closing the title dialog and showing a picker that cannot be
 * cancelled by back or outside touch. Picking a person appends a zero-amount sale to the
 * activity's detail data, splits the amount evenly across all sales, then refreshes the
 * achievement view.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.R
import com.torvivo.www.net.model.AnalyseRechargeSaleModel
import com.torvivo.www.net.model.RetDataPerson
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogTitleModel
import com.torvivo.www.utils.picker.pickerList
import kotlin.math.roundToInt

class AchievementSubmitCallback(
        private val dialogTitleModel: DialogTitleModel,
        private val activity: AnalyseRechargeDetailActivity
) : (List<RetDataPerson>) -> Unit {
    override fun invoke(subList: List<RetDataPerson>) {
        dialogTitleModel.dismiss()
        activity.pickerList("选择开房人", subList.filterNotNull(), null, {
            dialog.setCancelable(false)
            // Cancel only closes the picker and refreshes, leaving sales unchanged.
            dialog.findViewById<View>(R.id.dialog_base_cancel).onClick {
                dismiss()
                activity.updateAchievement()
            }
        }, { it.name.oe }) {
            val sales = AnalyseRechargeSaleModel().apply {
                id = it.id
                name = it.name
                code = it.code
                amount = 0.0
            }
            // The first salesperson takes the whole total, otherwise the current amounts are redistributed
            val sum = if (activity.detailData?.sales?.isEmpty() == true) {
                activity.data?.total ?: 0.0
            } else {
                activity.detailData?.sales?.mapNotNull {
                    it.amount
                }?.sum() ?: 0.0
            }
            activity.detailData?.sales?.add(sales)
            // Adding 0.0 makes the count a Double, so the division below is not integer division;
            // the count includes the new sale.
            val size = (activity.detailData?.sales?.size ?: 0) + 0.0
            // Rounds each share to cents: 100 over 3 sales gives 33.33 each, so shares can total
            // 99.99.
            val value = (sum / size * 100).roundToInt().toDouble() / 100
            activity.detailData?.sales?.forEach { sale -> sale.amount = value }
            activity.updateAchievement()
        }
    }
}
