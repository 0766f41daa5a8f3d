/*
 * Click handler that moves an item's selType toward 1 and passes the old and new values to
 * renderSelUi.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem

class PositiveSelToggle(
    private val item: PersonItem,
    private val renderSelUi: (Int, Int) -> Unit
) : (View) -> Unit {
    override fun invoke(view: View) {
        val oldSelType = item.selType
        // 0 or -1 becomes 1; 1 or any other value goes back to 0.
        item.selType = if (item.selType == 0 || item.selType == -1) 1 else 0
        renderSelUi(oldSelType, item.selType)
    }
}
