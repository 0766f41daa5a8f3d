/*
 * Click handler that opens the activity's member password dialog for the given member, with
 * EditMemberPwdDone as its completion callback.
 */
package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

class EditMemberInfoPwdClick(private val activity: BaseActivity, private val member: MemberModel?) : (View) -> Unit {
	override fun invoke(it: View) {
		activity.dialogEditMemberPwd(member, EditMemberPwdDone())
	}
}
