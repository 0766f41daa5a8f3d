package com.torvivo.www.ui.fragment

import android.view.View
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.net.model.ResUserBeanModel
import com.torvivo.www.utils.picker.DialogModel

/**
 * The confirm button of the store/role switch dialog: logs in again as the store and role chosen
 * on the wheel, when that role may log in and shares the current password, and opens the home
 * screen that fits it.
 */
class RoleSubmitClick(
    private val submitData: MutableList<ResUserBeanModel.OrgInfo>,
    private val fragment: UserProfileFragment,
    private val wheel: WheelView,
    private val dialog: DialogModel
) : (View) -> Unit {
    override fun invoke(view: View) {
        SwitchOrgClick(submitData, fragment, wheel, dialog)(view)
    }
}
