/*
 * Holder setup that binds each item's text through TechCodeTextB, producing a comma-separated row
 * of codes.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

internal object RoomManagerDetailSettleActivityTechCodeHolderB : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(RoomManagerDetailSettleActivityTechCodeTextB(holder))
    }
}
