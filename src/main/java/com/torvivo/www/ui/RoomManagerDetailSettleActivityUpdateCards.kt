/*
 * Sends the room's roomId and the chosen cards' face codes, each read through getOe, to
 * updateRoomCards under a progress dialog. It then reports the outcome as a toast through
 * RoomManagerDetailSettleActivityUpdateResult.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe

internal class RoomManagerDetailSettleActivityUpdateCards(
    private val activity: RoomManagerDetailSettleActivity
) : (List<RoomCardModel>) -> Unit {
    override fun invoke(cards: List<RoomCardModel>) {
        val flow = activity.netClient
            .updateRoomCards(activity.mRoomModel?.roomId, cards.map { it.cardFaceCode.getOe() })
            .dialogProgress(activity.me)
        activity.sub(flow, { RoomManagerDetailSettleActivityUpdateResult(activity)(it) })
    }
}
