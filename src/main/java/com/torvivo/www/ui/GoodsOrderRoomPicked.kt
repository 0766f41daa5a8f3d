package com.torvivo.www.ui

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class GoodsOrderRoomPicked(private val activity: HandManagerDetailActivity) :
    ((RoomModel?, AreaModel?) -> Unit) {
    /**
     * This matches ArrangeTechRoomPicked except that orderType is 2. The area code and name
     * come from the room's floor, else from area, and are null if both are null.
     */
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        activity.jumpConsumeAdd(
            bu = false,
            roomCode = room?.roomCode,
            handCode = activity.handCardInfo?.code,
            roomHandCardList =
            if (isNotEmpty(getOe(activity.handCardInfo?.code)))
                listOf(getOe(activity.handCardInfo?.code))
            else emptyList(),
            orderType = 2,
            areaId = if (room != null) room.floorId else area?.id,
            areaName = if (room != null) room.floorName else area?.name
        )
    }
}
