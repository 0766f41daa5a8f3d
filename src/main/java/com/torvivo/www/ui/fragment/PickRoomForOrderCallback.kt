package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.model.RoomModel

/**
 * 区域/房间选择成功后的回调，用于「开单」流程
 *
 * @param fragment 首页管理 HomeManagerFragment 本身，用于调用 jump 方法跳转下单页
 */
internal class PickRoomForOrderCallback(
    private val fragment: HomeManagerFragment
) : (RoomModel?, AreaModel?) -> Unit {

    // 区域/房间选择完成回调：room 非空表示选了房间，否则取 area 中的区域
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        // 解析区域 id 与名称：选房间时从 RoomModel 取，选区域时从 AreaModel 取
        val roomId: String? = if (room != null) room.floorId else area?.id
        // This mapping matches the dispatch and bu callbacks, and only orderType differs (2 here).
        // Any change to the extra keys must be made in all three.
        val roomName: String? = if (room != null) room.floorName else area?.name
        // 房间号：仅选房间时有值，选区域时为 null
        val roomCode: String? = room?.roomCode
        // 携带区域/房间信息，进入消耗添加页，开单流程（orderType=2, key_channel=1）
        fragment.jump(
            ConsumeAddActivity::class.java,
            "roomCode" to roomCode,
            "orderType" to 2, // 开单
            "areaId" to roomId,
            "areaName" to roomName,
            "key_channel" to 1
        )
    }
}
