/*
 * Handles an item click by running checkMultiple on it, then adding the item to selAuthList if it
 * is checked, or removing it if not.
 */
package com.torvivo.www.repository

import com.torvivo.www.net.model.AuthConfigModel
import com.torvivo.www.utils.ItemModel
import com.torvivo.www.utils.checkMultiple

/**
 * item单击点击回调
 */
internal class AuthItemClickHandler(
    val selAuthList: MutableList<AuthConfigModel>
) : Function1<ItemModel<@kotlin.ParameterName(name = "item") AuthConfigModel>, Unit> {
    override fun invoke(itemModel: ItemModel<AuthConfigModel>) {
        itemModel.run {
            checkMultiple()// 单选/多选
            item.run {
                // checked is read after checkMultiple, so the list follows whatever state that
                // call leaves.
                if (checked) {
                    selAuthList.add(this)
                } else {
                    selAuthList.remove(this)
                }
            }
        }
    }
}
