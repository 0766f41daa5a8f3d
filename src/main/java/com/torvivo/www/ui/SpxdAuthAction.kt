/*
 * Asks authCheck to gate PickSpxdRoomAction behind the APP_LP_SPXD permission key.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.authCheck

// 校验 APP_LP_SPXD 权限后选择派工房间
internal class SpxdAuthAction(
    private val activity: RoomManagerDetailActivity,
) : () -> Unit {
    override fun invoke() = activity.authCheck("APP_LP_SPXD", PickSpxdRoomAction(activity))
}
