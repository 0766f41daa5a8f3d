package com.torvivo.www.ui

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class ArrangeTechRoomPicked(private val activity: HandManagerDetailActivity) :
    ((RoomModel?, AreaModel?) -> Unit) {
    /**
     * A non-null room takes precedence and sends its floor id and name, and area is used only when
     * room is null. roomHandCardList is empty when getOe yields empty.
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
            orderType = 1,
            areaId = if (room != null) room.floorId else area?.id,
            areaName = if (room != null) room.floorName else area?.name
        )
    }
}
