/*
 * Binds each package row of PackageGDialog: once the holder has an item, an ItemBinder built from
 * the holder, the activity and the dialog fills the row.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.PackageModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.EasyHolder

class HolderBinder(private val activity: BaseActivity, private val owner: PackageGDialog) :
    (EasyHolder<PackageModel>) -> Unit {
    override fun invoke(holder: EasyHolder<PackageModel>) {
        holder.onHasItem(ItemBinder(holder, activity, owner))
    }
}
