package com.torvivo.www.ui.fragment

import com.torvivo.www.ui.model.HandCardInfo

/**
 * Falls back to ascending code (missing code as "") when the previous comparator ties.
 */
internal class CodeThenComparator6(
    private val previous: Comparator<HandCardInfo>
) : Comparator<HandCardInfo> {
    override fun compare(o1: HandCardInfo, o2: HandCardInfo): Int {
        previous.compare(o1, o2).also {
            return if (it == 0)
                // This is reached only on a tie. A null code counts as empty, so it sorts ahead of
                // every non-empty code.
                compareValues(o1.code ?: "", o2.code ?: "")
            else
                it
        }
    }

}
