/*
 * Callback for the member update response: on success it shows a toast, passes the edited member
 * to block and closes the dialog; a failed response does nothing here.
 */
package com.torvivo.www.utils.picker

import com.torvivo.www.net.ext.ResModel
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.net.model.RetResultModel
import com.torvivo.www.ui.base.BaseActivity

class EditMemberInfoSaved(private val activity: BaseActivity, private val block: SelectMember, private val member: MemberModel?, private val dialog: DialogModel) : (ResModel<RetResultModel>) -> Unit {
	override fun invoke(res: ResModel<RetResultModel>) {
		if (res.isSuccess()) {
			activity.showToast("客户信息修改成功")
			block(member)
			dialog.dismiss()
		}
	}
}
