package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Falls back to ascending money when the previous comparator ties.
 */
internal class MoneyThenComparator(
    private val previous: Comparator<HandCardInfo>
) : Comparator<HandCardInfo> {
    override fun compare(o1: HandCardInfo, o2: HandCardInfo): Int {
        previous.compare(o1, o2).also {
            return if (it == 0)
                // This is reached only when the previous comparator returns 0. Smaller amounts
                // come first.
                compareValues(o1.money, o2.money)
            else
                it
        }
    }

}
