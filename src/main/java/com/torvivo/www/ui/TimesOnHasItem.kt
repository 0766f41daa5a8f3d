/*
 * Binds a name and count pair to a row, showing the value rounded to a whole number with a times
 * suffix.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

class TimesOnHasItem(private val holder: EasyHolder<Pair<String, Double>>) :
    (Pair<String, Double>) -> Unit {
    override fun invoke(item: Pair<String, Double>) {
        holder.setText(R.id.item_name, item.first)
        holder.setText(R.id.item_value, "%.0f次".format(item.second))
        // The separator stays hidden on every row, whatever the position.
        holder.setVisible(R.id.view_separate, false)
    }
}
