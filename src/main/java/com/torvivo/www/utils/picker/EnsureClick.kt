package com.torvivo.www.utils.picker

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Confirm button of the member editor: name and phone are required; then the remark is taken and
 * the member saved, and on success block gets the member and the editor closes.
 */
class EnsureClick(
    private val member: MemberModel?,
    private val activity: BaseActivity,
    private val remark: AppCompatEditText,
    private val block: SelectMember,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        EditMemberInfoSubmitClick(member, activity, remark, block, dialog)(view)
    }
}
