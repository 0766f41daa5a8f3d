/*
 * Writes the item into item_tech_code with a trailing comma unless its holder is the last row;
 * codes A01 and A02 show as A01, then A02.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class RoomManagerDetailSettleActivityTechCodeTextA(
    private val holder: EasyHolder<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        holder.setText(R.id.item_tech_code, if (holder.isLast) "$it" else "$it,")
    }
}
