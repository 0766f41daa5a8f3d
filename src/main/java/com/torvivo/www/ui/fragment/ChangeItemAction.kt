package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.itemChange

/**
 * Copies the technician's current consume into a Consume for itemChange. ClockAddAction and
 * ChangeTechAction build the same record, so keep the copied fields in step across all three.
 */
internal class ItemChangeAction(private val data:TechnicianInfo,private val fragment: TechManagerFragment) : () -> Unit{
    override fun invoke() {
        fragment.me.itemChange(ResConsumeListModel.RetData.Consume()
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
