/*
 * Hands each holder it gets a TimesOnHasItem bound to that same holder, through onHasItem.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.EasyHolder

object TimesAdapterCreate : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem(TimesOnHasItem(holder))
    }
}
