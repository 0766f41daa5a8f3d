/*
 * Binds a string row holder by passing it an item callback that is built around that same holder.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object HandManagerRenderUi4 : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(HandManagerRenderUi4Item(holder))
    }
}
