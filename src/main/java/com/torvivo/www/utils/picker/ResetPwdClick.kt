/*
 * Click handler for the reset button that only asks for confirmation. The request itself comes
 * from ResetPwdConfirmCallback, and ResetPwdDialogCancel does nothing.
 */
package com.torvivo.www.utils.picker

import android.view.View

import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialog

internal class ResetPwdClick(
    private val activity: BaseActivity,
    private val member: MemberModel?,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.dialog(
            "是否确认重置密码?",
            onCancel = ResetPwdDialogCancel,
            onSubmit = ResetPwdConfirmCallback(activity, member)
        )
    }
}
