/*
 * Dialog submit callback that sends the refund request for the activity's current hand card
 * through activity.done.
 */
package com.torvivo.www.ui

import android.app.Dialog

internal class RefundHandCardAction(private val activity: HandManagerDetailActivity) :
    ((Dialog) -> Unit) {
    override fun invoke(it: Dialog) {
        activity.done(
            activity.netClient.refundHandCard(activity.handCardInfo?.code)
        )
    }
}
