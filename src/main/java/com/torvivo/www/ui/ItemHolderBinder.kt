/*
 * Binds each row by giving the holder an ItemTextBinder through onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

import kotlin.Unit

object ItemHolderBinder : (EasyHolder<String>) -> Unit {
    override fun invoke(holder: EasyHolder<String>) {
        holder.onHasItem(ItemTextBinder(holder))
    }
}
