package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.EasyHolder

/**
 * Binds one operation label of the selected card (改卡状态, 解锁, 充值 …): enabled or greyed out by
 * whether the card belongs to the user's org and by its state, and a tap runs the operation.
 */
class CardStoredOptListener(
    private val isCurrentOrg: Boolean,
    private val cardState: MemberCardState,
    private val fragment: CardStoredFragment
) : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        CardItemAdapterHandler(isCurrentOrg, cardState, fragment)(holder)
    }
}
