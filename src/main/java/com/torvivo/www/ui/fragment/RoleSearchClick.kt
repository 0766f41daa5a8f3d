package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel

/**
 * The search button of the store/role switch dialog: filters the wheel by the search text at once,
 * keeping the stores whose name contains it (all of them for an empty search).
 */
class RoleSearchClick(
    private val search: EditText,
    private val submitData: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView
) : (View) -> Unit {
    override fun invoke(view: View) {
        OrgSearchClick(search, submitData, fragment, wheel)(view)
    }
}
