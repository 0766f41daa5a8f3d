/*
 * Runs when a card number is entered: sends card id, that number and org id to updateCardNo with
 * progress, routing the result, number and dialog to ReplacementResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class ReplacementDialogHandler(
    private val fragment: CardStoredFragment
) : (DialogLifeCycle, String) -> Unit {
    override fun invoke(dialog: DialogLifeCycle, cardNo: String) {
        val changedCard = fragment.netClient.updateCardNo(
            fragment.sCard?.id,
            cardNo,
            fragment.sCard?.orgId
        ).dialogProgress(
            fragment.me
        )
        fragment.sub(
            changedCard,
            ReplacementResultHandler(fragment, cardNo, dialog)
        )
    }
}
