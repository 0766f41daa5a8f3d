/*
 * Binds a name and a two-decimal value into a row, hiding the separator on every second row.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

object PairItemBinderPairSeparator : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem {
            holder.setText(R.id.item_name, first)
            holder.setText(R.id.item_value, "%.2f".format(second))
            // Even positions 0 and 2 show it. Odd positions 1 and 3 hide it.
            holder.setVisible(R.id.view_separate, (holder.layoutPosition + 1) % 2 != 0)
        }
    }
}
