/*
 * Copies the technician's consumption fields into a new Consume, with price fixed at -1.00, and
 * passes it to itemClockAdd on fragment.me to add clock time.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.itemClockAdd

/**
 * Takes data before fragment, matching ItemChangeAction.
 */
internal class ClockAddAction(private val data:TechnicianInfo,private val fragment: TechManagerFragment) : () -> Unit{
    override fun invoke() {
        fragment.me.itemClockAdd(ResConsumeListModel.RetData.Consume()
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
