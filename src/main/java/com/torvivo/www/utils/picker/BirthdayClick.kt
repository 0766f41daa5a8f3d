package com.torvivo.www.utils.picker

import android.view.View
import com.torvivo.www.net.model.MemberModel
import com.torvivo.www.ui.base.BaseActivity

/**
 * Birthday row of the member editor: opens the date picker (up to 80 years back, up to today) on
 * the stored birthday; the pick is written to the member and shown in the row.
 */
class BirthdayClick(
    private val member: MemberModel?,
    private val activity: BaseActivity,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        SelectBirthdayClick(member, activity, dialog)(view)
    }
}
