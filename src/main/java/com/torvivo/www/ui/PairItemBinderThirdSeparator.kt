/*
 * Binds a name and a two-decimal value into a row, hiding the separator on every third row.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

object PairItemBinderThirdSeparator : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem {
            holder.setText(R.id.item_name, first)
            holder.setText(R.id.item_value, "%.2f".format(second))
            // Positions 2, 5 and 8 hide it. All other positions show it.
            holder.setVisible(R.id.view_separate, (holder.layoutPosition + 1) % 3 != 0)
        }
    }
}
