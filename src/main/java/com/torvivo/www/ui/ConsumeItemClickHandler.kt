/*
 * Handles taps on consume-list rows, branching on whether the transfer layout is visible. In
 * transfer mode, selectable rows go through checkMultiple, then the selected count and select-all
 * box are recomputed from data. Otherwise the tap changes activity.currentShow and redraws the
 * list.
 */
package com.torvivo.www.ui

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.isEmpty

class ConsumeItemClickHandler(
    private val activity: ManagerDetailBaseActivity,
    private val data: List<ResConsumeListModel.RetData.Consume>,
) : (ItemModel<ResConsumeListModel.RetData.Consume>) ->
Unit {
    override fun invoke(model: ItemModel<ResConsumeListModel.RetData.Consume>) {
        if (activity.findViewById<LinearLayoutCompat>(com.torvivo.www.R.id.room_detail_manager_trans_layout).visibility == View.VISIBLE) { //转让状态
            // Settled rows or rows with a mealGroupId ignore the tap; isSettleState is resolved
            // within the activity's scope.
            if (with(activity) { model.item.isSettleState() } || !model.item.mealGroupId.isEmpty()) return

            model.checkMultiple()
            activity.findViewById<TextView>(com.torvivo.www.R.id.room_detail_manager_trans_num).text =
                "已选(%d)".format(data.count { it.checked })
            activity.findViewById<CheckBox>(com.torvivo.www.R.id.room_detail_manager_trans_all).isChecked =
                data.all {
                    // Settled rows count as satisfied, so select-all turns on once every other row
                    // is checked.
                    it.checked || with(activity) { it.isSettleState() }
                }
        } else {
            activity.currentShow =
                if (model.position == activity.currentShow) -1 else model.position
            // Redraws every row so both the old and the new row update.
            model.adapter.notifyDataSetChanged()
        }
    }
}
