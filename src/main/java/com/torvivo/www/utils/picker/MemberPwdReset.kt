package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Reset button of the member password dialog: asks for confirmation, then resets the member's
 * password.
 */
class MemberPwdReset(
    private val activity: BaseActivity,
    private val member: MemberModel?
) : (View) -> Unit {
    override fun invoke(view: View) {
        ResetPwdClick(activity, member)(view)
    }
}
