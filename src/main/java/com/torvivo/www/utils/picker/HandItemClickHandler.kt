/*
 * Changes the tapped row's check state under single or multiple selection, then reports how many
 * cards in the list are checked.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.checkMultiple
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.ItemModel

class HandItemClickHandler(
    private val isSingleSelect: Boolean,
    private val model: PickerModel,
    private val data: List<HandCardInfo>
) : (ItemModel<HandCardInfo>) -> Unit {
    override fun invoke(item: ItemModel<HandCardInfo>) {
        if (isSingleSelect) {
            item.checkSingle()
            model.onChange(data.count { it.checked })
        } else {
            item.checkMultiple()
            // The count runs after the check call, so the reported total already includes this
            // tap's change.
            model.onChange(data.count { it.checked })
        }
    }
}
