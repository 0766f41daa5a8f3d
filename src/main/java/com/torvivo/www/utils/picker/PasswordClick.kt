package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Password row of the member editor: opens the change-password dialog for this member.
 */
class PasswordClick(
    private val activity: BaseActivity,
    private val member: MemberModel?
) : (View) -> Unit {
    override fun invoke(view: View) {
        EditMemberInfoPwdClick(activity, member)(view)
    }
}
