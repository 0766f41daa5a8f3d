package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Accepts every card when no status (0 or null) is selected,
 * otherwise only cards in the selected state.
 */
internal class HandCardStatusFilter(
    private val fragment: HandCodeManagerFragment
) : Function1<HandCardInfo, Boolean> {

    override fun invoke(info: HandCardInfo): Boolean {
        // Both 0 and null mean no status is chosen, so every card passes.
        return if (fragment.status in arrayOf(0, null))
            true
        else
            info.handCardState == fragment.status
    }
}
