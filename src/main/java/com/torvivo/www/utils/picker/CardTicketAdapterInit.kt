/*
 * Adapter setup callback that passes each holder's onHasItem a CardTicketItemBinder. The binder is
 * built around the same selection list, expiry reference and redraw callback, so rows bound
 * through it share one selection state.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder
import kotlin.jvm.internal.Ref

class CardTicketAdapterInit(
    private val sCardTickets: MutableList<MemberCardModel>,
    private val expireTime: Ref.ObjectRef<String?>,
    private val renderSelectUi: () -> Unit
) : (EasyHolder<MemberCardModel>) -> Unit {
    override fun invoke(p1: EasyHolder<MemberCardModel>) {
        p1.onHasItem(
            CardTicketItemBinder(
                p1,
                sCardTickets,
                expireTime,
                renderSelectUi
            )
        )
    }
}
