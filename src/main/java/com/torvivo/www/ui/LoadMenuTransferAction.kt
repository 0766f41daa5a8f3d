/*
 * Matches the selected cards against the shared repository and refuses with a dialog if any match
 * carries a 房费 tech item. Otherwise it sends one handCardTransRoom request with each match's
 * current room and code, plus the activity's room code.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.ReqHandCardTransRoomModel
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.picker.doNet

class LoadMenuTransferAction(
    private val activity: RoomManagerDetailSettleActivity
) : (List<HandCardInfo>) -> Unit {
    override fun invoke(codeList: List<HandCardInfo>) {

        val cardList = HandCardRepository.shared().originDataList
            .filter { codeList.map { getOe(it.code) }.contains(it.code) }
        val cList = cardList
            .filter {
                (it.handCardTechList ?: listOf()).find { tech -> tech.itemName == "房费" } != null
            }

        if (cList.isNotEmpty()) {
            activity.dialog(
                cList.joinToString(" ") {
                    "【${it.code}手牌在${getOe(it.roomCode)}房间计费中】"
                } + "，请结束计费后再操作"
            )
            return
        }

        val list = cardList.map {
            ReqHandCardTransRoomModel.HandCardModel().apply {
                this.roomCode = it.roomCode
                handCardCode = it.code
            }
        }

        activity.netClient.handCardTransRoom(
            list.toMutableList(), activity.mRoomModel?.roomCode
        ).doNet(activity.me)
    }
}
