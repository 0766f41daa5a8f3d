/*
 * Hands each holder it gets an AlternatingOnHasItem bound to that same holder, through onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object AlternatingAdapterCreate : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem(AlternatingOnHasItem(holder))
    }
}
