/*
 * Guards the room-switch picker so it opens only when nothing on this room is billing room fees.
 * Otherwise a dialog lists the billing hand cards and the method returns early.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.model.isHandPlate
import com.torvivo.www.repository.HandCardRepository
import com.torvivo.www.utils.oe
import com.torvivo.www.utils.dialog.dialog
import com.torvivo.www.utils.picker.pickerRoom

/**
 * 房间切换选择入口。
 * 若有手牌正在按房费计费 -> 提示结束计费后再操作；否则弹出房间选择框。
 */
internal class LoadMenuRoomPickAction(
    private val activity: RoomManagerDetailSettleActivity,
    private val roomCode: String
) : () -> Unit {

    override fun invoke() {
        if (activity.isHandPlate()) {
            val handCodes = activity.mRoomModel?.handCardCodeList ?: emptyList<String>()
            val data = HandCardRepository.shared().originDataList
            // Keeps hand cards that are attached to this room and carry a tech item named 房费. A
            // null tech list counts as not billing.
            val timeHand =
                data.filter { handCodes.contains(it.code) }
                    .filter { it.handCardTechList?.any { itemTech -> itemTech.itemName == "房费" } == true }
            if (timeHand.isNotEmpty()) {
                val message = timeHand.map { "【${it.code}手牌在${it.roomCode.oe}房间计费中】" }.joinToString(" ")
                activity.dialog("$message，请结束计费后再操作")
                return
            }
        } else {
            // Without hand plates, billing is read from getRoomChargingInfo, and any non-null
            // value blocks the picker.
            if (activity.getRoomChargingInfo() != null) {
                activity.dialog(
                    "【${activity.getRoomChargingInfo()?.rule?.handCode.oe}手牌在${roomCode.oe}房间计费中】，请结束计费后再操作"
                )
                return
            }
        }
        activity.pickerRoom(listOf(1), block = LoadMenuRoomPickCallback(activity, roomCode))
    }
}
