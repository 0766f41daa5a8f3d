/*
 * Binds a name and count pair to a row, showing the value as a whole number followed by a
 * card-count suffix.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class CardOnHasItem(private val holder: EasyHolder<Pair<String, Double>>) :
    (Pair<String, Double>) -> Unit {
    override fun invoke(item: Pair<String, Double>) {
        holder.setText(R.id.item_name, item.first)
        // Rounds half up, so 2.5 shows as 3 with the suffix.
        holder.setText(R.id.item_value, "%.0f张".format(item.second))
        // Hides the separator on the last row only: with 5 items, position 4 hides it.
        holder.setVisible(R.id.view_separate, holder.layoutPosition != holder.data.size - 1)
    }
}
