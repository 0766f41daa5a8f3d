/*
 * Sets up the role-choice dialog: it fills a wheel with the user's org and role pairs and
 * preselects the current pair. It hands one copied list plus the wheel to the launch, search and
 * submit handlers, so they all work on the same entries.
 */
package com.torvivo.www.ui.fragment

import android.view.View
import android.widget.EditText
import com.github.androidpicker.wheelview.widget.WheelView
import com.torvivo.www.R
import com.torvivo.www.net.model.getUser
import com.torvivo.www.utils.onClick
import com.torvivo.www.utils.picker.DialogModel

internal class RoleDialogInit(val fragment: UserProfileFragment) : (DialogModel) -> Unit {

    override fun invoke(dialogModel: DialogModel) {
        // ArrayList copies the allowed list, so the handlers can change it without touching the
        // user's own list; a null list gives an empty copy.
        val submitData = ArrayList(getUser(fragment)?.allowOrgList ?: emptyList())
        val search = dialogModel.findDialogView<EditText>(R.id.edit_search)
        val view = dialogModel.findDialogView<WheelView>(R.id.login_role_choose)
        view.setData(getUser(fragment)?.allowOrgList!!.map { "${it.orgName}:${it.roleName}" })
        dialogModel.dialog.dialogScope.launchWhenCreated(
            RoleDialogLaunch(
                search,
                submitData,
                fragment,
                view
            )
        )
        dialogModel.findDialogView<View>(com.saas.xyu.R.id.btn_search)
            .onClick(back = RoleSearchClick(search, submitData, fragment, view))
        // Labels read orgName:roleName, so org A with role B shows as A:B.
        view.setData(submitData.map { "${it.orgName}:${it.roleName}" })
        // Preselect the entry matching the current user's person and role.
        val selItem = submitData.firstOrNull {
            it.personId == getUser(fragment)?.id && it.roleId == getUser(fragment)?.roleId
        }
        // When no entry matches both the person and the role, null is passed as the default.
        view.setDefaultValue(selItem?.let { "${it.orgName}:${it.roleName}" })
        dialogModel.findDialogView<View>(R.id.dialog_role_close).onClick(back = RoleCloseClick(dialogModel))
        dialogModel.findDialogView<View>(R.id.login_role_submit).onClick(
            back = RoleSubmitClick(
                submitData,
                fragment,
                view,
                dialogModel
            )
        )
    }
}
