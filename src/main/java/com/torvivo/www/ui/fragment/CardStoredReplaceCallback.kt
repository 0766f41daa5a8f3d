package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The replace-card (补卡换卡) picker's answer: sends the entered number as the selected card's new
 * number. The picker refuses to answer without one; a missing one is ignored here as well.
 */
class CardStoredReplaceCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, String?) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, cardNo: String?) {
        if (cardNo.isNullOrEmpty()) return
        ReplacementDialogHandler(fragment)(dialog, cardNo)
    }
}
