/*
 * Asks the user to confirm unfreezing the current hand card, and on submit hands off to
 * UnfreezeHandCardRequest.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialog

internal class UnfreezeHandCardConfirm(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        activity.dialog(
            msg = "是否确认解冻该手牌?",
            onSubmit = UnfreezeHandCardRequest(activity)
        )
    }
}
