/*
 * Submit callback that passes only the checked items of data to block, in their original order.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo

class PickerHandLinkedSubmit(private val data: List<HandCardInfo>, private val block: (List<HandCardInfo>) -> Unit) : () -> Unit {
    override fun invoke() {
        block(data.filter { it.checked })
    }
}
