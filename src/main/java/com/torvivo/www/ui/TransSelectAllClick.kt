/*
 * Select-all handler for transfer mode: copies the checkbox state onto every unsettled consume
 * entry, redraws the list and updates the selected-count label.
 */
package com.torvivo.www.ui

import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.torvivo.www.R
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.utils.EasyHolder

/*全选*/
internal class TransSelectAllClick(
    private val data: List<ResConsumeListModel.RetData.Consume>,
    private val adapter: BaseMultiItemQuickAdapter<ResConsumeListModel.RetData.Consume, EasyHolder<ResConsumeListModel.RetData.Consume>>,
    private val activity: ManagerDetailBaseActivity
) :
    Function1<CheckBox, Unit> {
    override fun invoke(box: CheckBox) {
        data.forEach {
            /*已结套餐 不能被勾选*/
            if (!with(activity) { it.isSettleState() })
                it.checked = box.isChecked
        }
        adapter.notifyDataSetChanged()
        // Counts every checked entry, settled ones included, e.g. five rows with two unchecked
        // settled ones and the box checked give 已选(3).
        activity.findViewById<TextView>(R.id.room_detail_manager_trans_num).text =
            String.format("已选(%d)", data.filter { it.checked }.size)
    }
}
