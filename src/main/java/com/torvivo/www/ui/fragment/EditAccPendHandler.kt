/*
 * Sends the selected card's overdue flag and amount when the edit dialog confirms, unless neither
 * has changed, and routes the response to EditAccPendResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class EditAccPendHandler(private val fragment: CardStoredFragment) : Function3<DialogLifeCycle, Boolean, Double?, Unit> {
    override fun invoke(dialog: DialogLifeCycle, isOverdue: Boolean, amount: Double?) {
        // When both values match the card, the dialog closes without a request. The state and type
        // handlers instead return and leave their dialog open.
        if (fragment.sCard?.isOverdue == isOverdue && fragment.sCard?.overdue == amount) {
            dialog.dismiss()
            return
        }
        fragment.sub(
            fragment.netClient.updateCardOverdue(fragment.sCard?.id, isOverdue, amount).dialogProgress(fragment.me),
            { EditAccPendResultHandler(fragment, isOverdue, amount, dialog)(it) }
        )
    }

}
