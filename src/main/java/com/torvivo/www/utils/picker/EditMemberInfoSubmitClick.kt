/*
 * Submit handler for the edit-member dialog: it checks that a name and a phone are present, copies
 * the remark into member, then sends the update request, whose result EditMemberInfoSaved handles.
 */
package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity
import com.torvivo.www.utils.dialog.dialogProgress
import com.torvivo.www.utils.getOe
import com.torvivo.www.utils.isEmpty

class EditMemberInfoSubmitClick(private val member: MemberModel?, private val activity: BaseActivity, private val etRemark: AppCompatEditText, private val block: SelectMember, private val dialog: DialogModel) : (View) -> Unit {
	override fun invoke(it: View) {
		// The name and phone are read from member, not from an input field, so they must already
		// have been written into it, as the name and phone text watchers do.
		if (isEmpty(getOe(member?.userName))) {
			activity.showToast("请输入姓名")
			
			return
		}
		if (isEmpty(getOe(member?.userPhone))) {
			activity.showToast("请输入手机号")
			
			return
		}
		// The remark is read from its field only at submit time.
		member?.remark = etRemark.text.toString()
		activity.sub(activity.netClient.updateMemberInfo(member?.userId, member?.userName, member?.sex, member?.userPhone, member?.birthday, member?.isBindSMS, member?.remark).dialogProgress(activity.me), EditMemberInfoSaved(activity, block, member, dialog))
	}
}
