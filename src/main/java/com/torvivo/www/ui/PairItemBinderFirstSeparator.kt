/*
 * Binds a name and a two-decimal value into a row, showing the separator on the first row only.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

object PairItemBinderFirstSeparator : (EasyHolder<Pair<String, Double>>) -> Unit {
    override fun invoke(holder: EasyHolder<Pair<String, Double>>) {
        holder.onHasItem {
            holder.setText(R.id.item_name, first)
            holder.setText(R.id.item_value, "%.2f".format(second))
            // Only position 0 shows it. Every later row hides it.
            holder.setVisible(R.id.view_separate, holder.layoutPosition == 0)
        }
    }
}
