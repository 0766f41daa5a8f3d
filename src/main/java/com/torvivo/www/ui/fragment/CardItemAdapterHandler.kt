/*
 * Per-holder setup callback: hands holder.onHasItem a CardItemBindHandler carrying the same org
 * flag, card state and fragment.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.EasyHolder

internal class CardItemAdapterHandler(
    private val isCurrentOrg: Boolean,
    private val cardState: MemberCardState,
    private val fragment: CardStoredFragment
) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(CardItemBindHandler(holder, isCurrentOrg, cardState, fragment))
    }
}
