/*
 * Starts the dispatch flow from the area/room picker. Unlike the order and make-up actions, it
 * passes an extra argument 1 and hands over a callback instance instead of a wrapping lambda.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.pickerAreaOrRoom

/**
 *  点击「派工」图标，触发区域/房间选择弹窗
 *  用户在弹窗中选好房间（或区域）后，由 PickRoomForDispatchCallback 处理，
 *  进而打开消耗添加页，并标记为派工流程（orderType = 1）
 */
internal class PickRoomForDispatchAction(
    private val fragment: HomeManagerFragment
) : () -> Unit {

    override fun invoke() {
        // 调用弹窗选择区域/房间，PickRoomForDispatchCallback 在用户确认后执行跳转
        fragment.pickerAreaOrRoom("派工房间", 1, PickRoomForDispatchCallback(fragment))
    }
}
