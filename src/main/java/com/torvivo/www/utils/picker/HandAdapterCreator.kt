/*
 * Sets up each list row holder by attaching a binder that draws the hand card and a click handler
 * that updates selection and reports the checked count.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

class HandAdapterCreator(
    private val isDeepColorMode: Int,
    private val isSingleSelect: Boolean,
    private val model: PickerModel,
    private val data: List<HandCardInfo>
) : (EasyHolder<HandCardInfo>) -> Unit {
    override fun invoke(holder: EasyHolder<HandCardInfo>) {
        holder.onHasItem(HandItemBinder(holder, isDeepColorMode))
        holder.onItemClick(HandItemClickHandler(isSingleSelect, model, data))
    }
}
