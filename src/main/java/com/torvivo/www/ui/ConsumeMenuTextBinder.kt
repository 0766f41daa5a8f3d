/*
 * Writes each menu item's string into the holder's item_menu_txt text view.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.utils.EasyHolder

internal class ConsumeMenuTextBinder(
    private val holder: EasyHolder<String>
) : Function1<String, Unit> {
    override fun invoke(t: String) {
        holder.setText(R.id.item_menu_txt, t)
    }
}
