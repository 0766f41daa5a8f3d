/*
 * Opens a room with chosen cards: each card's two codes go through getOe, roomOpen runs under a
 * progress dialog, and RoomOpenSuccessNavigator handles the reply.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.RoomCardModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe

internal class RoomCardsOpener(private val activity: RoomManagerDetailActivity, private val roomCode: String) :
    Function1<List<RoomCardModel>, Unit> {
    override fun invoke(it: List<RoomCardModel>) {
        val roomCardCodes = it.map { getOe(it.roomCardCode) }
        val cardFaceCodes = it.map { getOe(it.cardFaceCode) }
        // Both lists keep the input order, so index i in each refers to the same card; the second
        // argument is passed as null.
        val request = activity.netClient.roomOpen(roomCode, null, cardFaceCodes, roomCardCodes)
        activity.sub(
            request.dialogProgress(activity.me),
            { RoomOpenSuccessNavigator(activity)(it) }
        )
    }
}
