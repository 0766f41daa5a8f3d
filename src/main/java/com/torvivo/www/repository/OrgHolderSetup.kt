/*
 * Configures each org row: OrgItemBinder draws it, and OrgItemClick gives single selection on tap.
 * On every invoke, an OrgSubmitDismiss built from block and this holder is registered with the
 * picker.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.RetOrgModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.picker.PickerModel

class OrgHolderSetup(
    private val pickerTitle: PickerModel,
    private val block: (RetOrgModel) -> Unit
) : (EasyHolder<RetOrgModel>) -> Unit {
    override fun invoke(holder: EasyHolder<RetOrgModel>) {
        holder.onHasItem(OrgItemBinder(holder))
        holder.onItemClick(OrgItemClick)
        pickerTitle.onSubmitDismiss(
            OrgSubmitDismiss(
                block, holder
            )
        )
    }

}
