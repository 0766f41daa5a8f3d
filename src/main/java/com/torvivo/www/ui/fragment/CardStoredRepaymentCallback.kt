package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * Called once the credit repayment (挂帐还款) went through: closes the picker and asks the member
 * screen to reload the cards.
 */
class CardStoredRepaymentCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle) -> Unit {
    override fun invoke(dialog: DialogLifeCycle) {
        AccPendRepaymentDialogHandler(fragment)(dialog)
    }
}
