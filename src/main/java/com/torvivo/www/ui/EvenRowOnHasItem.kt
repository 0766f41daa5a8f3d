/*
 * Binds a name and value pair to a row, with the value at two decimals and a separator by
 * position.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class EvenRowOnHasItem(private val holder: EasyHolder<Pair<String, Double>>) :
    (Pair<String, Double>) -> Unit {
    override fun invoke(item: Pair<String, Double>) {
        holder.setText(R.id.item_name, item.first)
        // Formatting follows the default locale, so the decimal mark may be a comma.
        holder.setText(R.id.item_value, "%.2f".format(item.second))
        // Position 0 shows the separator and position 1 hides it.
        holder.setVisible(R.id.view_separate, (holder.layoutPosition + 1) % 2 != 0)
    }
}
