/*
 * Binds a name and a two-decimal value into a row, with the separator shown on even rows only.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

object PairItemBinderPairSeparatorAlt : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem {
            holder.setText(R.id.item_name, first)
            holder.setText(R.id.item_value, "%.2f".format(second))
            // Position 0 shows it, position 1 hides it, and the pattern repeats down the list.
            holder.setVisible(R.id.view_separate, (holder.layoutPosition + 1) % 2 != 0)
        }
    }
}
