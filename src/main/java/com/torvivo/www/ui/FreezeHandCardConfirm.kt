/*
 * Asks the user to confirm freezing the current hand card, and on submit hands off to
 * FreezeHandCardRequest.
 */
package com.torvivo.www.ui

import com.torvivo.www.utils.dialog.dialog

internal class FreezeHandCardConfirm(private val activity: HandManagerDetailActivity) :
    (() -> Unit) {
    override fun invoke() {
        activity.dialog(
            msg = "是否确认冻结该手牌?",
            onSubmit = FreezeHandCardRequest(activity)
        )
    }
}
