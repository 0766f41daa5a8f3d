package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResOptRecListModel
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.withRecyclerView

/**
 * 操作日志: the technician's operation records handed in under "key_obj" (the optRecList of the
 * tech detail), one row each with what changed and when; empty_data_img2 when there are none.
 */
class TechOperateHistoryFragment : BaseFragment(R.layout.simple_rv_vertical) {

    /** 数据源 */
    val data_2: ArrayList<ResOptRecListModel.RetData>?
        get() = getDataList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapterCreate(R.layout.item_tech_detail_rec, data_2, R.layout.empty_data_img2) {
            onHasItem {
                setText(R.id.item_tech_detail_rec_name, "变更情况：${optRemark ?: "--"}")
                setText(R.id.item_tech_detail_rec_time, optDate ?: "--")
                // The record carries no operator, so the operator column stays empty.
                setText(R.id.item_tech_detail_rec_op, "")
            }
        }.withRecyclerView(view.findViewById<RecyclerView>(R.id.simple_rv_vertical))
    }
}
