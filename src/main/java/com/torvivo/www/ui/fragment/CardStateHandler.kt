/*
 * Sends a card state change for the selected card when a state is picked in the dialog, and routes
 * the response to CardStateResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardState
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class CardStateHandler(private val fragment: CardStoredFragment) : Function2<DialogLifeCycle, MemberCardState, Unit> {
    override fun invoke(dialog: DialogLifeCycle, state: MemberCardState) {
        // Picking the card's current state returns early: no request is sent and the dialog stays
        // open.
        if (fragment.sCard?.cardState == state.value) return
        fragment.sub(
            fragment.netClient.updateCardState(fragment.sCard?.id, state, fragment.sCard?.orgId).dialogProgress(fragment.me),
            { CardStateResultHandler(fragment, state, dialog)(it) }
        )
    }

}
