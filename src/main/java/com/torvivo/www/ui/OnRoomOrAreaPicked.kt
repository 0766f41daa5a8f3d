/*
 * Turns a room or area picked in the dialog into an order. A room takes priority over the area for
 * the area id and name, and roomCode is set only when a room was picked.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isNotEmpty

internal class OnRoomOrAreaPicked(private val activity: HandManagerDetailActivity) : Function2<RoomModel?, AreaModel?, Unit> {
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        val code: String? = if (room != null) room.floorId else area?.id
        val floorName: String? = if (room != null) room.floorName else area?.name
        val roomCode: String? = room?.roomCode
        val clientCode: String? = activity.handCardInfo?.code
        val list: List<String> = if (isNotEmpty(getOe(activity.handCardInfo?.code))) listOf(getOe(activity.handCardInfo?.code)) else emptyList()
        // bu true and order type 0 are fixed, and the hand code and getOe list come from the
        // current card.
        activity.jumpConsumeAdd(bu = true, roomCode = roomCode, handCode = clientCode, roomHandCardList = list, orderType = 0, areaId = code, areaName = floorName)
    }
}
