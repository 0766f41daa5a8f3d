/*
 * Opens ConsumeAddActivity for a picked room or area with channel 3 and orderType 2, the same
 * extras DeptRoomPickedHandler builds except for the orderType value.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.model.RoomModel

class OrderRoomPickedHandler(val fragment: HomeFragment) : (RoomModel?, AreaModel?) -> Unit {
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        fragment.apply {
            val bundle = Bundle()
            bundle.putInt("channel", 3)
            bundle.putString("roomCode", room?.roomCode)
            // A picked room's floorId is used; without a room, or when floorId is null, the area
            // id is used.
            bundle.putString("areaId", room?.floorId ?: area?.id)
            bundle.putString("areaName", area?.name)
            bundle.putInt("orderType", 2)
            val ids = ArrayList<String?>()
            ids.addAll(app.clockInfos?.map { it.handCardCode } ?: listOf())
            bundle.putStringArrayList("handCodeList", ids)
            jump(ConsumeAddActivity::class.java, bundle)
        }
    }
}
