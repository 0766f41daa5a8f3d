/*
 * Sends a card type change for the selected card when a type is picked, and routes the response to
 * CardTypeResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardModel
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class CardTypeHandler(private val fragment: CardStoredFragment) : Function2<DialogLifeCycle, MemberCardModel?, Unit> {
    override fun invoke(dialog: DialogLifeCycle, card: MemberCardModel?) {
        // The check compares ids. When both are null, for example no card is selected and no type
        // is chosen, it also returns without a request and leaves the dialog open.
        if (fragment.sCard?.cardTypeId == card?.id) return
        fragment.sub(
            fragment.netClient.updateCardType(fragment.sCard?.id, card?.id, fragment.sCard?.orgId).dialogProgress(fragment.me),
            { CardTypeResultHandler(fragment, card, dialog)(it) }
        )
    }

}
