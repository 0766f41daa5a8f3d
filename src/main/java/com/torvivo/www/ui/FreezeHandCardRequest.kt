/*
 * Sends handCardFrozen with true for the activity's current hand card, shows a progress dialog
 * while it runs, and passes the response to FreezeHandCardResult.
 */
package com.torvivo.www.ui

import android.app.Dialog
import com.torvivo.www.utils.dialog.dialogProgress

internal class FreezeHandCardRequest(private val activity: HandManagerDetailActivity) :
    ((Dialog) -> Unit) {
    override fun invoke(it: Dialog) {
        activity.sub(
            activity.netClient
                .handCardFrozen(activity.handCardInfo?.code, null, true)
                .dialogProgress(activity.me),
            FreezeHandCardResult(activity)
        )
    }
}
