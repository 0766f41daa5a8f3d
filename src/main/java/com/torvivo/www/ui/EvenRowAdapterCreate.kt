/*
 * Hands each holder it gets an EvenRowOnHasItem bound to that same holder, through onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object EvenRowAdapterCreate : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem(EvenRowOnHasItem(holder))
    }
}
