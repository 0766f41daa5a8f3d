/*
 * Toggles one card in the shared selection list, then redraws the selection summary and this row.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder

class CardTicketItemClick(
    private val isSelected: Boolean,
    private val sCardTickets: MutableList<MemberCardModel>,
    private val holder: EasyHolder<MemberCardModel>,
    private val renderSelectUi: () -> Unit,
    private val item: MemberCardModel
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Uses the flag captured at bind time; the rebind below refreshes it for the next click.
        if (isSelected) {
            sCardTickets.removeIf { i -> i.id == item.id }
        } else {
            // Adds the holder's current item rather than item, and adds nothing when the holder
            // has none.
            holder.item?.let { sCardTickets.add(it) }
        }
        renderSelectUi()
        holder.adapter?.notifyItemChanged(holder.layoutPosition)
    }
}
