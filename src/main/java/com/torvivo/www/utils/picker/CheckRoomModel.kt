package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.RoomModel
import com.torvivo.www.utils.ItemCheckable

/**
 * A room in the linked-rooms picker and whether it is ticked to be linked.
 */
class CheckRoomModel(
    val room: RoomModel,
    checked: Boolean = false
) : ItemCheckable {
    override var checked: Boolean = checked
}
