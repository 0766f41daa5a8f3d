/*
 * Handles a tap on a hand code row. It stores the code as selHandCode, requests that card's info
 * over the socket and redraws the list so the highlight moves.
 */
package com.torvivo.www.ui

import com.torvivo.www.net.TYPE_HAND_CARD_INFO
import com.torvivo.www.net.sendByType
import com.torvivo.www.utils.ItemModel

internal class ItemSelectHandler(private val activity: HandManagerDetailActivity) : Function1<ItemModel<String>, Unit> {
    override fun invoke(model: ItemModel<String>) {
        // Tapping the code that is already selected sends nothing and keeps the list as it is.
        if (model.item == activity.selHandCode) return
        activity.selHandCode = model.item
        activity.socketClient.sendByType(TYPE_HAND_CARD_INFO)
        activity.adapterLinked?.notifyDataSetChanged()
    }
}
