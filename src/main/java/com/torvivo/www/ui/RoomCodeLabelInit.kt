package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

/**
 * A hand card chosen for a room opening, as a label: its code, and the close mark removes it.
 */
internal object RoomCodeLabelInit : (EasyHolder<HandCardInfo>) -> Unit {
    override fun invoke(holder: EasyHolder<HandCardInfo>) {
        holder.onHasItem { card: HandCardInfo ->
            holder.setText(R.id.item_label_txt, card.code.oe)
            holder.removeBy(R.id.item_label_close)
        }
    }
}
