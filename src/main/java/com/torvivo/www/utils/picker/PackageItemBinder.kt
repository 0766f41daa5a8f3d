package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder

/**
 * Binds a row of the generate-package picker: a room or hand card header, or a package card that
 * shows whether it is chosen or can still be chosen and toggles on tap.
 */
class PackageItemBinder(
    private val activity: BaseActivity,
    dialog: PickerPackageDialog
) : (EasyHolder<PackageModel>) -> Unit {
    private val binder = HolderBinder(activity, PackageGDialog.of(dialog))

    override fun invoke(holder: EasyHolder<PackageModel>) = binder(holder)
}
