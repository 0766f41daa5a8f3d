/*
 * Clears or restores the off choice: a selType of 0 or 1 becomes -1, and any other value becomes
 * 0. renderSelUi receives the old and new values.
 */
package com.torvivo.www.ui

import android.view.View
import com.torvivo.www.net.model.PersonItem

class SelTypeOffClickAction(
    private val item: PersonItem,
    private val renderSelUi: (oldType: Int, newType: Int) -> Unit
) : (View) -> Unit {
    override fun invoke(it: View) {
        val oldSelType = item.selType
        item.selType =
            if (item.selType == 0 || item.selType == 1) -1 else 0
        renderSelUi(oldSelType, item.selType)
    }
}
