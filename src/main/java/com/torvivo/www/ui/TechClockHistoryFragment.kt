/*
 * Lists past clock records as ConsumeDetail items in a vertical RecyclerView, with empty_data_img2
 * shown when there are none. Each row shows the clock type and item name, room, hand card, order,
 * start, dispatch and end times, plus a cancel marker.
 */
package com.torvivo.www.ui

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torvivo.www.R
import com.torvivo.www.net.model.ResTechDetailSkillModel.ConsumeDetail
import com.torvivo.www.ui.base.BaseFragment
import com.torvivo.www.utils.adapterCreate
import com.torvivo.www.utils.getOe1
import com.torvivo.www.utils.withRecyclerView

/**
 * 历史钟
 */
class TechClockHistoryFragment :
    BaseFragment(R.layout.simple_rv_vertical) {

    /**
     * 数据源
     */
    val data_2: ArrayList<ConsumeDetail>
        get() = getDataList() ?: arrayListOf()

    /**
     * data_2 is a getter, so every read calls getDataList again instead of returning a stored
     * list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // adapter
        adapterCreate(R.layout.item_tech_detail_clock, data_2, R.layout.empty_data_img2) {
            // Inside this block the bound ConsumeDetail's fields are read directly; for example,
            // clockTypeName "A" gives a title of "（A）" followed by itemName.
            onHasItem {
                // bind data
                setText(
                    R.id.item_tech_detail_clock_name,
                    "（${clockTypeName}）${itemName.getOe1()}"
                )
                setText(
                    R.id.item_tech_detail_clock_room_code,
                    "房间：${roomCode.getOe1()}"
                )
                setText(
                    R.id.item_tech_detail_clock_hand_code,
                    "手牌：${handCardCode.getOe1()}"
                )
                // The hand-card text is always set, but the row shows only when isHandPlate()
                // returns true.
                setVisible(R.id.item_tech_detail_clock_hand_code, isHandPlate())
                setText(
                    R.id.item_tech_detail_clock_time_create,
                    "下单：${cTime.getOe1()}"
                )
                setText(
                    R.id.item_tech_detail_clock_time_up,
                    "上钟时间：${sTime.getOe1()}"
                )
                // waitTime is placed in the template without getOe1, so it shows exactly as its
                // string form.
                setText(
                    R.id.item_tech_detail_clock_time_send,
                    "派工：${waitTime}"
                )
                setText(
                    R.id.item_tech_detail_clock_time_down,
                    "下钟时间：${eTime.getOe1()}"
                )
                // isCancel is compared with true, so both null and false hide the cancel marker.
                setVisible(R.id.item_tech_detail_clock_cancel, isCancel == true)
            }
        }.withRecyclerView(this.view!!.findViewById<RecyclerView>(R.id.simple_rv_vertical))
    }
}
