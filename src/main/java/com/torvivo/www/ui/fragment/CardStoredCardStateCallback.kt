package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The card-state picker's answer: sends the chosen state (normal, lost, invalid) for the selected
 * card; picking the state it already has sends nothing.
 */
class CardStoredCardStateCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, MemberCardState) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, state: MemberCardState) {
        CardStateHandler(fragment)(dialog, state)
    }
}
