/*
 * Fills a card list row through CardLabelBinder, but only once its holder has an item.
 */
package com.torvivo.www.ui

import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal object CardHolderBinder : Function1<EasyHolder<HandCardInfo>, Unit> {
    override fun invoke(holder: EasyHolder<HandCardInfo>) {
        holder.onHasItem(CardLabelBinder(holder))
    }
}
