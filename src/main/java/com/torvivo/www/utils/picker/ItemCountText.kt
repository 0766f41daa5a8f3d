/*
 * Sets an item row's text to its name, an x and its count, with a null itemNum shown as 1, so the
 * name is followed by x1.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.R
import com.torvivo.www.net.model.ItemModel
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.getOe

class ItemCountText(private val holder: EasyHolder<ItemModel>) : (ItemModel) -> Unit {
    override fun invoke(item: ItemModel) {
        holder.setText(
            R.id.text_package_item_name,
            (item.itemName.getOe()) + "x" + (item.itemNum ?: 1)
        )
    }
}
