package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.net.model.ResConsumeListModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * The generate-package picker as its row helpers (HolderBinder, ItemBinder, SelectAction) see it:
 * a handle on a [PickerPackageDialog], which offers the configured packages each group of consumes
 * (per room or hand card) can make up and hands the chosen ones to block.
 */
class PackageGDialog private constructor(private val dialog: PickerPackageDialog) {

    constructor(
        activity: BaseActivity,
        cList: List<ResConsumeListModel.RetData.Consume>?,
        block: (MutableList<PackageModel>) -> Unit
    ) : this(PickerPackageDialog(activity, cList) { block(it.toMutableList()) })

    /** The chosen packages per group key, each holding the consumes it claims. */
    val sPackageGroupList: MutableMap<String, MutableList<PackageModel>>
        get() = dialog.sPackageGroupList

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    /** The group key (room or hand card code) of the header above this list position. */
    fun key(index: Int): String = dialog.key(index)

    fun selected(p: PackageModel, index: Int): Boolean = dialog.selected(p, index)

    fun canSelected(p: PackageModel, index: Int): Boolean = dialog.canSelected(p, index)

    /** The package chosen as the sIndex-th offer in group key, or null when the consumes left can't make it up. */
    fun generateSelPackage(key: String, p: PackageModel?, sIndex: Int): PackageModel? =
        dialog.generateSelPackage(key, p, sIndex)

    fun refreshPackageList() = dialog.refreshPackageList()

    companion object {
        /** The handle on a dialog that is already built. */
        fun of(dialog: PickerPackageDialog) = PackageGDialog(dialog)
    }
}
