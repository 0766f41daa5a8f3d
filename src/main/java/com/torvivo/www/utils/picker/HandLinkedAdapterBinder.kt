/*
 * Binds each hand card row of a picker list and handles clicks on it. Each row shows the item's
 * code, state, room, sex icon and check mark. When isDeepColorMode is 1, the row uses the white
 * palette and the white room icon; any other value gives the light palette. A click on any row
 * except the one whose code equals self runs checkMultiple, rebuilds linkedData from the checked
 * items in data, and reports the checked count to pickerTitle.onChange.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.isEmpty

internal class HandLinkedAdapterBinder(
    private val isDeepColorMode: Int,
    private val self: String,
    private val linkedData: MutableList<String>,
    private val data: List<HandCardInfo>,
    private val pickerTitle: PickerModel
) : (EasyHolder<HandCardInfo>) -> Unit {
    override fun invoke(holder: EasyHolder<HandCardInfo>) {
        holder.onHasItem {
            holder.setText(com.saas.xyu.R.id.item_hand_code, this.code)
            holder.setText(R.id.item_hand_state, this.handCardStateStr)
            holder.setVisible(R.id.item_hand_checked, this.checked)
            holder.setImageResource(R.id.item_hand_sex, this.sexImg)
            // The room layout is hidden when roomCode is empty, and the next line falls back to ""
            // so a null never reaches setText.
            holder.setGone(R.id.layout_item_room, isEmpty(this.roomCode))
            holder.setText(R.id.item_hand_room, this.roomCode ?: "")
            holder.setBackgroundColor(
                R.id.layout_hand_codes,
                holder.context.getColor(if (isDeepColorMode == 1) R.color.color_6FD0C1 else R.color.color_EAFFF8)
            )
            holder.setTextColor(
                com.saas.xyu.R.id.item_hand_code,
                if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(R.color.color_title)
            )
            holder.setImageResource(
                R.id.item_hand_room_img,
                if (isDeepColorMode == 1) R.mipmap.icon_hand_room_white else R.mipmap.icon_hand_room
            )
            holder.setTextColor(
                R.id.item_hand_room,
                if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(R.color.color_title)
            )
            holder.setTextColor(
                R.id.item_hand_state,
                if (isDeepColorMode == 1) holder.context.getColor(R.color.white) else holder.context.getColor(R.color.color_title)
            )
        }
        holder.onItemClick {
            // The row for self cannot be toggled and triggers no recount.
            if (this.item.code == self) return@onItemClick
            checkMultiple()
            // linkedData is cleared and refilled in place, not reassigned, so anyone holding the
            // same list sees the new selection.
            linkedData.clear()
            linkedData.addAll(data.filter { info -> info.checked }.mapNotNull { info -> info.code }.toMutableList())
            // This counts every checked item, including ones with a null code that mapNotNull
            // dropped, so it can exceed linkedData's size.
            pickerTitle.onChange(data.count { info -> info.checked })
        }
    }
}
