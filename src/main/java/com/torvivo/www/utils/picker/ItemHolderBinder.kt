/*
 * Binds nested package item rows: once a holder has an item, ItemCountText writes its text.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.utils.EasyHolder

object ItemHolderBinder : (EasyHolder<ItemModel>) -> Unit {
    override fun invoke(holder: EasyHolder<ItemModel>) {
        holder.onHasItem(ItemCountText(holder))
    }
}
