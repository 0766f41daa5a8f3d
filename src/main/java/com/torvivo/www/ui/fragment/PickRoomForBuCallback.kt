package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.AreaModel
import com.torvivo.www.ui.ConsumeAddActivity
import com.torvivo.www.ui.model.RoomModel

/**
 * 区域/房间选择成功后的回调，用于「补单」流程
 *
 * @param fragment 首页管理
 *  HomeManagerFragment 本身，用于调用 jump 方法跳转下单页
 */
internal class PickRoomForBuCallback(
    private val fragment: HomeManagerFragment
) : (RoomModel?, AreaModel?) -> Unit {

    // 区域/房间选择完成回调：room 非空表示选了房间，否则取 area 中的区域
    override fun invoke(room: RoomModel?, area: AreaModel?) {
        // 解析区域 id 与名称：选房间时从 RoomModel 取，选区域时从 AreaModel 取
        val roomId: String? = if (room != null) room.floorId else area?.id
        // A picked room wins over area. Only this callback sends bu = true, alongside orderType 0,
        // which the other two callbacks never pass.
        val roomName: String? = if (room != null) room.floorName else area?.name
        // 房间号：仅选房间时有值，选区域时为 null
        val roomCode: String? = room?.roomCode
        // 携带区域/房间信息，进入消耗添加页，补单流程（orderType=0, bu=true, key_channel=1）
        fragment.jump(
            ConsumeAddActivity::class.java,
            "roomCode" to roomCode,
            "orderType" to 0, // 补单
            "areaId" to roomId,
            "bu" to true, // 标记为补单流程
            "areaName" to roomName,
            "key_channel" to 1
        )
    }
}
