package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.picker.DialogLifeCycle

/**
 * The delay (延期) picker's answer: sends the chosen expiry date for the selected card. The picker
 * refuses to answer without a date; a missing one is ignored here as well.
 */
class CardStoredDelayCallback(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, String?) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, expireTime: String?) {
        if (expireTime.isNullOrEmpty()) return
        DelayHandler(fragment)(dialog, expireTime)
    }
}
