package com.torvivo.www.ui

import com.torvivo.www.Bus
import com.torvivo.www.net.ext.ResBaseModel

/**
 * The answer to checking a hand card into a room: on success the card's screen says so, tells the
 * lists to reload and closes, since the card now belongs to a room.
 */
internal class HandCardInRoomDone(private val activity: HandManagerDetailActivity) : (ResBaseModel) -> Unit {
    override fun invoke(res: ResBaseModel) {
        if (res.isSuccess(activity)) {
            activity.showToast("手牌进房成功")
            activity.busSend(Bus.BUS_SEND_ITEM_CHANGE)
            activity.finish()
        }
    }
}
