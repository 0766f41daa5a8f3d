/*
 * Opens ConsumeAddActivity as orderType 2 and channel 1, using the picked room or area.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.model.RoomModel

// 按选中的房间或区域跳转到下单页（orderType 2）
internal class SpxdConsumeOrderAction(
    private val activity: RoomManagerDetailActivity,
) : (RoomModel?, AreaModel?) -> Unit {
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        activity.jump(
            ConsumeAddActivity::class.java,
            "roomCode" to room?.roomCode,
            "orderType" to 2,
            "areaId" to (if (room != null) room.floorId else area?.id),
            "areaName" to room?.floorName,
            "channel" to 1,
        )
    }
}
