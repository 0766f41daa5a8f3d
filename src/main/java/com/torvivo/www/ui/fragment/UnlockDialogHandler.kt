/*
 * Confirm callback for unlocking: sends the card id and org id to updateCardUnlock with a progress
 * dialog and hands the result to UnlockResultHandler.
 */
package com.torvivo.www.ui.fragment

import android.app.Dialog
import com.torvivo.www.utils.dialog.dialogProgress

internal class UnlockDialogHandler(
    private val fragment: CardStoredFragment
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        fragment.sub(
            fragment.netClient.updateCardUnlock(
                fragment.sCard?.id,
                fragment.sCard?.orgId
            ).dialogProgress(fragment.me),
            UnlockResultHandler(fragment)
        )
    }
}
