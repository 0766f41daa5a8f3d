/*
 * Asks authCheck to gate PickApjsRoomAction behind the APP_LP_APJS permission key.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.authCheck

// 校验 APP_LP_APJS 权限后选择派工房间
internal class ApjsAuthAction(
    private val activity: RoomManagerDetailActivity,
) : () -> Unit {
    override fun invoke() = activity.authCheck("APP_LP_APJS", PickApjsRoomAction(activity))
}
