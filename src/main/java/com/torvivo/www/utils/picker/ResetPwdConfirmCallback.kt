/*
 * Runs when the user confirms the reset. It sends the reset request for the member's userId behind
 * a progress dialog, and passes the confirmation dialog to ResetPwdResultCallback so it can be
 * closed on success.
 */
package com.torvivo.www.utils.picker

import android.app.Dialog

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress

internal class ResetPwdConfirmCallback(
    private val activity: BaseActivity,
    private val member: MemberModel?,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        activity.apply {
            sub(
                netClient.resetMemberPwd(member?.userId).dialogProgress(me),
                ResetPwdResultCallback(activity, dialog)
            )
        }
    }
}
