/*
 * Sends handCardFrozen with false for the activity's current hand card, shows a progress dialog
 * while it runs, and passes each response to a new UnfreezeHandCardResult.
 */
package com.torvivo.www.ui

import android.app.Dialog
import com.torvivo.www.utils.dialog.dialogProgress

internal class UnfreezeHandCardRequest(private val activity: HandManagerDetailActivity) :
    ((Dialog) -> Unit) {
    override fun invoke(it: Dialog) {
        activity.sub(
            activity.netClient
                .handCardFrozen(activity.handCardInfo?.code, null, false)
                .dialogProgress(activity.me),
            { UnfreezeHandCardResult(activity)(it) }
        )
    }
}
