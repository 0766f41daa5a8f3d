/*
 * Sends a new expiry time for the selected card when the delay dialog confirms, and routes the
 * response to DelayResultHandler.
 */
package com.torvivo.www.ui.fragment

import com.torvivo.www.net.model.MemberCardType
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.picker.DialogLifeCycle

internal class DelayHandler(private val fragment: CardStoredFragment) : Function2<DialogLifeCycle, String, Unit> {
    override fun invoke(dialog: DialogLifeCycle, expireTime: String) {
        // The request carries the card type converted by MemberCardType.fromInt and a one-element
        // list of the card id. Unlike the state and type handlers, nothing is compared with the
        // current expiry first.
        fragment.sub(
            fragment.netClient.updateCardExpireTime(MemberCardType.fromInt(fragment.sCard?.cardType), listOf(getOe(fragment.sCard?.id)), expireTime)
                .dialogProgress(fragment.me),
            { DelayResultHandler(fragment, expireTime, dialog)(it) }
        )
    }

}
