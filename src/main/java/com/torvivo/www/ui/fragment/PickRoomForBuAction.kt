/*
 * Starts the make-up order flow by showing the area/room picker. The lambda builds a new
 * PickRoomForBuCallback on each selection and passes it both the room and the area unchanged.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerAreaOrRoom

/**
 *  点击「补单」图标，触发区域/房间选择弹窗
 *  用户在弹窗中选好房间（或区域）后，由 PickRoomForBuCallback 处理，
 *  进而打开消耗添加页，并标记为补单流程（orderType=0, bu=true）
 */
internal class PickRoomForBuAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {

    // 调用弹窗选择区域/房间（其余参数取默认值），PickRoomForBuCallback 在用户确认后执行跳转
    override fun invoke() {
        fragment.pickerAreaOrRoom("选择下单区域/房间") { room, area ->
            PickRoomForBuCallback(fragment)(room, area)
        }
    }
}
