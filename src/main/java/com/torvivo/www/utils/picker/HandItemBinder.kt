/*
 * Fills one hand-card row from its item: code, state text, checked mark, sex icon and room, then
 * themes the background, text colours and room icon. Every theme lookup gets the same two inputs:
 * whether the deep-colour mode equals 1, and the card state passed through getOe. Rows whose state
 * gives the same getOe value are therefore styled alike.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.utils.getOe
import com.torvivo.www.R
import com.torvivo.www.themes.ThemeHandUtil
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.isEmpty

class HandItemBinder(
    private val holder: EasyHolder<HandCardInfo>,
    private val isDeepColorMode: Int
) : (HandCardInfo) -> Unit {
    override fun invoke(it: HandCardInfo) {
        holder.setText(com.saas.xyu.R.id.item_hand_code, it.code)
        holder.setText(R.id.item_hand_state, it.getHandCardStateStr())
        holder.setVisible(R.id.item_hand_checked, it.checked)
        holder.setImageResource(R.id.item_hand_sex, it.getSexImg())

        // The room block is hidden when the room code is empty, but the text is still set, with an
        // empty string in place of null.
        holder.setGone(R.id.layout_item_room, it.roomCode.isEmpty())
        holder.setText(R.id.item_hand_room, it.roomCode ?: "")

        // Only a mode value of exactly 1 selects the deep palette; 0, 2 or any other value selects
        // the other one.
        holder.setBackgroundDrawable(
            R.id.layout_hand_codes,
            ThemeHandUtil.shared().handBg(
                isDeepColorMode == 1,
                it.handCardState.getOe()
            )
        )
        holder.setTextColor(
            com.saas.xyu.R.id.item_hand_code,
            ThemeHandUtil.shared().handOtherTxtColor(isDeepColorMode == 1, it.handCardState.getOe())
        )
        holder.setImageResource(
            R.id.item_hand_room_img,
            ThemeHandUtil.shared().handRoomImage(isDeepColorMode == 1, it.handCardState.getOe())
        )
        holder.setTextColor(
            R.id.item_hand_room,
            ThemeHandUtil.shared().handOtherTxtColor(isDeepColorMode == 1, it.handCardState.getOe())
        )
        holder.setTextColor(
            R.id.item_hand_state,
            ThemeHandUtil.shared().handStatusTxtColor(isDeepColorMode == 1, it.handCardState.getOe())
        )
    }
}
