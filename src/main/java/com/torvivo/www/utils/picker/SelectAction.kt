/*
 * Toggles a package row's selection in the sPackageGroupList of PackageGDialog, under the row's
 * key, and then asks the dialog to refresh its package list.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.utils.EasyHolder

class SelectAction(
    private val selected: Boolean,
    private val canSelected: Boolean,
    private val holder: EasyHolder<PackageModel>,
    private val owner: PackageGDialog,
    private val key: String
) : () -> Unit {
    override fun invoke() {
        // Rows that are neither selected nor selectable ignore clicks and trigger no refresh.
        if (selected || canSelected) {
            if (selected) {
                // Deselecting removes every entry with the row item's id and index; the index is
                // the item's sIndex, or the layout position when sIndex is null, so position 3
                // matches sIndex 3.
                owner.sPackageGroupList[key]?.removeAll(
                    SIndexMatcher(holder, holder.item?.sIndex ?: holder.layoutPosition))
            } else {
                if (owner.sPackageGroupList[key] == null) {
                    owner.sPackageGroupList[key] = mutableListOf()
                }
                // A null result from generateSelPackage adds nothing, but the list just created
                // for the key stays in place.
                owner.generateSelPackage(
                    key, holder.item, holder.item?.sIndex ?: holder.layoutPosition)?.let {
                    owner.sPackageGroupList[key]?.add(it)
                }
            }
            owner.refreshPackageList()
        }
    }
}
