/*
 * Header click that either selects every listed card or clears the selection, then refreshes the
 * summary and all rows.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder

class CardTicketSelectAllClick(
    private val sCardTickets: MutableList<MemberCardModel>,
    private val dataList: List<MemberCardModel>,
    private val renderSelectUi: () -> Unit,
    private val adapter: BaseQuickAdapter<MemberCardModel, EasyHolder<MemberCardModel>>
) : (View) -> Unit {
    override fun invoke(it: View) {
        // Toggles between selecting every ticket and clearing the selection
        if (sCardTickets.size != dataList.size) {
            sCardTickets.clear()
            sCardTickets.addAll(dataList)
        } else {
            sCardTickets.clear()
        }
        renderSelectUi()
        adapter.notifyDataSetChanged()
    }
}
