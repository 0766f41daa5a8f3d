/*
 * Shows the same picker title as the make-up action. Only the callback, which sends orderType 2
 * instead of 0 and no bu flag, tells the two flows apart.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerAreaOrRoom

/**
 *  点击「开单」图标，触发区域/房间选择弹窗
 *  用户在弹窗中选好房间（或区域）后，由 PickRoomForOrderCallback 处理，
 *  进而打开消耗添加页，并标记为开单流程（orderType = 2）
 */
internal class PickRoomForOrderAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {

    override fun invoke() {
        // 调用弹窗选择区域/房间（其余参数取默认值），PickRoomForOrderCallback 在用户确认后执行跳转
        fragment.pickerAreaOrRoom("选择下单区域/房间") { room, area ->
            PickRoomForOrderCallback(fragment)(room, area)
        }
    }
}
