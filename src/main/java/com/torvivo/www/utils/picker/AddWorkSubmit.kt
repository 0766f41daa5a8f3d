package com.torvivo.www.utils.picker

import com.torvivo.www.utils.EasyHolder

/**
 * Submit of the overtime picker: hands block the index of the ticked row (0 正常, 1 加班). With no
 * row ticked nothing is reported.
 */
class AddWorkSubmit(
    private val block: (Int) -> Unit,
    private val holder: EasyHolder<ItemNameCheckable>
) : () -> Unit {
    override fun invoke() {
        // The rows are read at submit time, so the last tap counts.
        val index = holder.data.indexOfFirst { it.checked }
        if (index >= 0) block(index)
    }
}
