package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The card-type picker's answer: moves the selected card to the chosen card type; picking its own
 * type sends nothing.
 */
class CardStoredCardTypeCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, MemberCardModel) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, cardType: MemberCardModel) {
        CardTypeHandler(fragment)(dialog, cardType)
    }
}
