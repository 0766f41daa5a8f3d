/*
 * Opens ConsumeAddActivity for a room or area picked in batch mode, passing a Bundle with bu set,
 * channel 3 and the hand card codes of every clock info.
 */
package com.torvivo.www.ui.fragment

import android.os.Bundle

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.model.RoomModel

class BatchRoomPickedHandler(val fragment: HomeFragment) : (RoomModel?, AreaModel?) -> Unit {
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        fragment.apply {
            val bundle = Bundle()
            bundle.putBoolean("bu", true)
            bundle.putInt("channel", 3)
            bundle.putString("roomCode", room?.roomCode)
            // The room's floorId is used first; the area id applies only when the room or its
            // floorId is null.
            bundle.putString("areaId", room?.floorId ?: area?.id)
            bundle.putString("areaName", area?.name)
            val ids = ArrayList<String?>()
            ids.addAll(app.clockInfos?.map { it.handCardCode } ?: listOf())
            bundle.putStringArrayList("handCodeList", ids)
            fragment.jump(ConsumeAddActivity::class.java, bundle)
        }
    }
}
