/*
 * When a row is tapped, checkSingle is called on that row's item.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.checkSingle
import com.torvivo.www.utils.ItemModel

internal object CardTypeItemClick : (ItemModel<MemberCardModel>) -> Unit {

    override fun invoke(item: ItemModel<MemberCardModel>) {
        item.checkSingle()
    }
}
