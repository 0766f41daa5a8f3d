/*
 * Binds a name and value pair to a row, showing the value at two decimals, for example 3.456 as
 * 3.46.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class TwoDecimalOnHasItem(private val holder: EasyHolder<Pair<String, Double>>) :
    (Pair<String, Double>) -> Unit {
    override fun invoke(item: Pair<String, Double>) {
        holder.setText(R.id.item_name, item.first)
        holder.setText(R.id.item_value, "%.2f".format(item.second))
        // The separator is hidden on every row.
        holder.setVisible(R.id.view_separate, false)
    }
}
