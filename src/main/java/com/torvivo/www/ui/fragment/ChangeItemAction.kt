/*
 * Copies the technician's current consumption fields one-to-one into a new Consume and hands it to
 * itemChange on fragment.me. Price is not copied; it is always set to -1.00.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.model.TechnicianInfo
import com.torvivo.www.utils.picker.itemChange

/**
 * The constructor takes data before fragment, the reverse of ChangeTechAction, so positional calls
 * must follow this order.
 */
internal class ItemChangeAction(private val data:TechnicianInfo,private val fragment: TechManagerFragment) : () -> Unit{
    override fun invoke() {
        fragment.me.itemChange(ResConsumeListModel.RetData.Consume()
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
