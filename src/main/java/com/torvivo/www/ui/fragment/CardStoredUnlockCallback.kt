package com.torvivo.www.ui.fragment

import android.app.Dialog

/**
 * The "是否确认解锁？" confirmation: unlocks the selected card, and on success asks the member screen
 * to reload the cards.
 */
class CardStoredUnlockCallback(
    private val fragment: CardStoredFragment
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        UnlockDialogHandler(fragment)(dialog)
    }
}
