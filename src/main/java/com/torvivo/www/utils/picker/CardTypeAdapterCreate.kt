/*
 * Sets up each card-type row holder: CardTypeItemBinder draws the item, and CardTypeItemClick
 * handles taps.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.EasyHolder

internal object CardTypeAdapterCreate : (EasyHolder<MemberCardModel>) -> Unit {

    override fun invoke(holder: EasyHolder<MemberCardModel>) {
        holder.onHasItem(CardTypeItemBinder(holder))
        holder.onItemClick(CardTypeItemClick)
    }
}
