package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The credit (挂帐) picker's answer: sends whether the selected card may run on credit and up to
 * which amount; with nothing changed the picker just closes.
 */
class CardStoredAccPendCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, Boolean, Double) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, isOverdue: Boolean, amount: Double) {
        EditAccPendHandler(fragment)(dialog, isOverdue, amount)
    }
}
