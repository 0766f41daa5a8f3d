/*
 * Sends a room assignment for an appointment order and returns the first response the call's flow
 * emits, or null if it emits none. Every item of the order becomes one assignment carrying the
 * same room taken from the holder, so all items go to one room.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.RetAssignRoomModel
import com.torvivo.www.net.model.RoomAssignmentModel
import com.torvivo.www.net.model.XcxAppointmentOrderModel
import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.EasyHolder
import kotlinx.coroutines.flow.firstOrNull

suspend fun RoomManagerFragment.assignRoom(
    orderInfo: XcxAppointmentOrderModel,
    itemHolder: EasyHolder<RoomModel>
): ResModel<RetAssignRoomModel>? {
    // The phone comes from the fragment's xcxOrderInfo, not from orderInfo, and may be null.
    return netClient.appointmentAssignRoom(
        orderInfo.orderId,
        xcxOrderInfo?.userInfo?.userPhone,
        (orderInfo.items ?: listOf()).map {
            RoomAssignmentModel().apply {
                roomId = itemHolder.item?.roomCode
                roomName = itemHolder.item?.roomName
                roomType = itemHolder.item?.roomTypeName
                itemId = it.itemId
                itemCode = it.itemCode
                technicianId = it.technicianId
            }
        }
    ).firstOrNull()
}
