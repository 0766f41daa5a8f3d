package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.itemClockAdd

/**
 * Builds the same Consume as ItemChangeAction but passes it to itemClockAdd. Keep the copied
 * fields in step with the other two builders.
 */
internal class ClockAddAction(private val data:TechnicianInfo,private val fragment: TechManagerFragment) : () -> Unit{
    override fun invoke() {
        fragment.me.itemClockAdd(ResConsumeListModel.RetData.Consume()
            .also { temp ->
                temp.consumeId = data.consumeId
                temp.techCode = data.code
                temp.techName = data.name
                temp.roomCode = data.consumeRoomCode
                temp.duration = data.consumeItemDuration
                temp.handCardCode = data.consumeHandCardCode
                temp.itemCode = data.consumeItemCode
                temp.itemName = data.consumeItemName
                temp.price = -1.00
            })
    }
}
