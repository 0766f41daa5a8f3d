/*
 * Click callback that reads the holder's item label at click time and passes it to the fragment's
 * action menu handler.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import com.torvivo.www.utils.EasyHolder
import com.torvivo.www.utils.oe

internal class CardItemClickHandler(
    private val fragment: CardStoredFragment,
    private val holder: EasyHolder<String>
) : (View) -> Unit {
    override fun invoke(v: View) {
        fragment.actionMenuClick(holder.item.oe)
    }
}
