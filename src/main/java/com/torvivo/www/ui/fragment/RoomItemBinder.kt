/*
 * Fills one home room list row from a TechnicianClockInfo with the room code, item name, clock
 * type in parentheses, salesperson, dispatch time and state.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.R
import com.torvivo.www.ui.model.TechnicianClockInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

class RoomItemBinder(private val holder: EasyHolder<TechnicianClockInfo>) :
    (TechnicianClockInfo) -> Unit {
    override fun invoke(info: TechnicianClockInfo) {
        holder.apply {
            setText(R.id.item_home_room_no, info.roomCode)
            setText(R.id.item_home_room_name, info.itemName)
            setText(R.id.item_home_room_type, "(${info.clockTypeStr})")
            setText(R.id.item_home_room_invite, "推荐人：${info.salesName.oe}")
            // A null waitTime shows fixed text in place of a time.
            setText(R.id.item_home_room_time, "派工时间：${info.waitTime ?: "已下钟"}")
            setText(R.id.item_home_room_state, info.stateStr)
            // Selection is set only for state 3 and cleared for every other state, so a reused
            // holder does not keep an earlier row's selection.
            setSelected(R.id.item_home_room_state, info.state == 3)
        }
    }
}
