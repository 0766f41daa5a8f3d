/*
 * Copies the technician's consumption fields into a new Consume, with price fixed at -1.00, and
 * passes it to itemChangeTech on fragment.me.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.itemChangeTech

/**
 * The constructor takes fragment before data, the reverse of ItemChangeAction and ClockAddAction,
 * so positional calls must keep this order.
 */
internal class ChangeTechAction(
    private val fragment: TechManagerFragment,
    private val data:TechnicianInfo,
) : () -> Unit{
    override fun invoke() {
        fragment.me.itemChangeTech(ResConsumeListModel.RetData.Consume()
            .also { consume ->
                consume.consumeId = data.consumeId
                consume.techCode = data.code
                consume.techName = data.name
                consume.roomCode = data.consumeRoomCode
                consume.duration = data.consumeItemDuration
                consume.handCardCode = data.consumeHandCardCode
                consume.itemCode = data.consumeItemCode
                consume.itemName = data.consumeItemName
                consume.price = -1.00
            })
    }
}
