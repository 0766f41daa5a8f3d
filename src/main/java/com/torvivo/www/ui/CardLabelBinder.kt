/*
 * Fills a hand-card row: the label shows the card's code, and the close icon removes that row
 * through RemoveCardClick.
 */
package com.torvivo.www.ui

import com.torvivo.www.R
import com.torvivo.www.ui.model.HandCardInfo
import com.torvivo.www.utils.EasyHolder

internal class CardLabelBinder(private val holder: EasyHolder<HandCardInfo>) : Function1<HandCardInfo, Unit> {
    override fun invoke(data: HandCardInfo) {
        holder.setText(R.id.item_label_txt, data.code)
        holder.setClick(R.id.item_label_close, RemoveCardClick(holder))
    }
}
