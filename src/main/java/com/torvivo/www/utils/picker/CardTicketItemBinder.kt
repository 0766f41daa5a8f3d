/*
 * Binds one member card row. It derives selection from the shared list, then colours the border
 * and check icon, writes the state text and its colour, shows the purchase and expiry timestamps
 * cut to the day, and attaches a click handler for that card.
 */
package com.torvivo.www.utils.picker

import android.graphics.Color
import android.view.View
import com.lihang.ShadowLayout
import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.formatDate
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.parseDate
import com.saas.xyu.R
import kotlin.jvm.internal.Ref

class CardTicketItemBinder(
    private val holder: EasyHolder<MemberCardModel>,
    private val sCardTickets: MutableList<MemberCardModel>,
    private val expireTime: Ref.ObjectRef<String?>,
    private val renderSelectUi: () -> Unit
) :
    (MemberCardModel) -> Unit {
    override fun invoke(p1: MemberCardModel) {
        val layout = holder.getView<ShadowLayout>(R.id.layout_content)
        // Matches by id, not identity, so a card reloaded as a new object still shows as selected.
        val isSelected = sCardTickets.firstOrNull() { it.id == p1.id } != null
        layout.setStrokeColor(Color.parseColor(if (isSelected) "#D0021B" else "#FFFCF7"))
        holder.setBackgroundResource(
            com.torvivo.www.R.id.image_checked, if (isSelected)
                com.torvivo.www.R.mipmap.ic_check_s_red else
                com.torvivo.www.R.mipmap.ic_check_n
        )
        holder.setText(
            R.id.text_state, MemberCardState.fromInt(p1.cardState).stateText()
        )
        // Normal state is green; for any other state the colour is red when isExpired holds and
        // grey otherwise.
        holder.setTextColor(
            R.id.text_state,
            if (MemberCardState.fromInt(p1.cardState) == MemberCardState.normal) Color.parseColor("#417505") else
                if (p1.isExpired.getOe()) Color.parseColor("#D0021B") else Color.parseColor("#9B9B9B")
        )
        // Parses the full "yyyy-MM-dd HH:mm:ss" timestamp and reformats it with only the date
        // part, dropping the time.
        holder.setText(
            R.id.text_ctime,
            "购买时间：" + formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", p1.buyTime))
        )
        holder.setText(
            R.id.text_etime,
            "过期时间：" + formatDate("yyyy-MM-dd", parseDate("yyyy-MM-dd HH:mm:ss", p1.expireTime))
        )
        // isSelected is captured at bind time, so a correct toggle depends on the row being
        // rebound after each click, which CardTicketItemClick triggers through notifyItemChanged.
        holder.getView<View>(R.id.layout_root).onClick(
            back = CardTicketItemClick(
                isSelected,
                sCardTickets,
                holder,
                renderSelectUi,
                p1
            )
        )
    }
}
