/*
 * Hands the callback only the cards that are checked at the moment it runs, or an empty list when
 * none are.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo

class HandCheckedFilter(
    private val block: (List<HandCardInfo>) -> Unit,
    private val data: List<HandCardInfo>
) : () -> Unit {
    override fun invoke() {
        block(data.filter { it.checked })
    }
}
